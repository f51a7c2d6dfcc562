/*
 * One CountDownTimer serves three targets, and the constructor used fixes mode and the target the
 * callbacks cast back. Mode 0 redraws an edit guide layout on size changes, and mode 1 only ends
 * the template editor's countdown on finish. Mode 2 ticks indefinitely to post a
 * DelayedFocusRunnable for a banner slot on its activity's UI thread.
 */
package tasks

import ads.banner.BannerSlot
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.wps.guide.PreviewEditGuideLayout
import android.os.CountDownTimer
import app.common.DelayedFocusRunnable

class GuideCountdownTimer : CountDownTimer {

    private val mode: Int
    private val target: Any

    /** Edit guide layout refresh: 20 000 ms, 100 ms ticks */
    constructor(layout: PreviewEditGuideLayout)
            : super(20_000, 100) {
        mode = 0
        target = layout
    }

    /** Template editor countdown: 5 000 ms, 1 000 ms ticks */
    constructor(activity: TemplateEditorActivity)
            : super(5_000, 1_000) {
        mode = 1
        target = activity
    }

    /** Banner slot refresh loop: unlimited, 10 000 ms ticks */
    constructor(slot: BannerSlot)
            : super(Long.MAX_VALUE, 10_000) {
        mode = 2
        target = slot
    }

    private fun handleStart() {}

    private fun handleStop() {}

    private fun handleProgress(millisUntilFinished: Long) {}

    override fun onTick(millisUntilFinished: Long) {
        when (mode) {
            0 -> {
                val layout = target as PreviewEditGuideLayout
                val width = layout.attachedView?.width
                val height = layout.attachedView?.height
                // With no attached view both sizes read null, which counts as changed unless the
                // stored sizes are also null.
                if (width != layout.attachedViewWidth || height != layout.attachedViewHeight) {
                    layout.postInvalidate()
                }
                layout.updateAttachedViewState()
            }
            1 -> {}
            else -> {
                val slot = target as BannerSlot
                // Acts only for a slot that allows refresh, is marked destroyed, is not loading
                // and holds an activity reference; a collected activity ends the tick.
                if (slot.canRefresh && slot.destroyed && !slot.loading && slot.activityRef2 != null) {
                    val activity = slot.activityRef2!!.get() ?: return
                    // A slot already holding a pending or shown view keeps it unless the refresh
                    // has expired or the orientation changed.
                    if ((slot.pendingView != null || slot.shownView != null) && !slot.isRefreshExpired(activity) && !slot.orientationChanged) return
                    activity.runOnUiThread(DelayedFocusRunnable(27, slot, activity))
                }
            }
        }
    }

    override fun onFinish() {
        when (mode) {
            0 -> {}
            1 -> (target as TemplateEditorActivity).finishCountdown()
        }
    }
}
