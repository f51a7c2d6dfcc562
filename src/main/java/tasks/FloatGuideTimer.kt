/*
 * Calls updatePositions(false) on the guide layout every 100 ms for 20 seconds; finishing does
 * nothing extra.
 */
package tasks

import all.documentreader.filereader.office.viewer.wps.guide.PreviewFloatGuideLayout2
import android.os.CountDownTimer

class FloatGuideTimer(layout: PreviewFloatGuideLayout2) : CountDownTimer(20000L, 100L) {

    private val guideLayout: PreviewFloatGuideLayout2 = layout

    override fun onTick(millisUntilFinished: Long) {
        guideLayout.updatePositions(false)
    }

    override fun onFinish() {

    }
}
