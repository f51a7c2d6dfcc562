/*
 * Every 100 ms for 20 seconds, invalidates the guide layout when its attached view's size differs
 * from the stored size, then calls updateAttachedViewState on every tick.
 */
package tasks

import all.documentreader.filereader.office.viewer.wps.guide.GuideLayout
import android.os.CountDownTimer

class GuideLayoutTimer(layout: GuideLayout) : CountDownTimer(20000L, 100L) {

    private val layout: GuideLayout = layout

    override fun onTick(millisUntilFinished: Long) {
        val width = layout.attachedView?.width
        val height = layout.attachedView?.height
        if (width != layout.attachedViewWidth || height != layout.attachedViewHeight) {
            layout.postInvalidate()
        }
        layout.updateAttachedViewState()
    }

    override fun onFinish() {

    }
}
