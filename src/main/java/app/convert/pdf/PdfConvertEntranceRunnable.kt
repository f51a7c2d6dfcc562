/*
 * Runnable that drives the conversion-success screen's entrance and exit. Mode 0 slides the
 * loading view down into place while fading it in, starts the animation view, and schedules a
 * follow-up task. Any other mode starts the exit animation unless the activity is finishing or
 * destroyed.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import app.editor.task.TaskRunner

class PdfConvertEntranceRunnable(val activity: PdfConvertSuccessActivity, val mode: Int) : Runnable {
    override fun run() {
        when(mode) {
            0 -> {
                val loadingView = activity.loadingView
                if (loadingView != null) {
                    // The view starts one tiny_await offset above its resting spot and ends at its
                    // own position.
                    val translationY = ObjectAnimator.ofFloat(
                        loadingView,
                        View.TRANSLATION_Y,
                        -loadingView.resources.getDimensionPixelOffset(R.dimen.tiny_await).toFloat(),
                        0.0f
                    )
                    val alpha = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 0.0f, 1.0f)
                    AnimatorSet()
                        .apply {
                            this.play(translationY).with(alpha)
                            // Both animators share 217 ms. The listener queues its task 1700 ms
                            // after the end, about 1917 ms after this run, well after the task
                            // posted below at 167 ms.
                            duration = 217
                            this.addListener(FadeInAnimatorListener(activity, loadingView))
                            start()
                        }
                }
                activity.animationView?.also {
                    it.visibility = 0
                    try {
                        it.playAnimation()
                    } catch (th: Throwable) {
                        th.printStackTrace()
                    }
                }
                activity.mainHandler.postDelayed(TaskRunner(activity, 28), 167)
            }
            else -> {
                if (activity.isFinishing || activity.isDestroyed) return
                activity.startExitAnimation()
            }
        }
    }
}
