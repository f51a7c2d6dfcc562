/*
 * Animator listener for the conversion-success screen: it makes the view visible as the animation
 * starts and, once it ends, schedules a follow-up task on the activity's main handler.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.animation.Animator
import android.view.View
import app.tasks3.TaskRunnable

class FadeInAnimatorListener(val activity: PdfConvertSuccessActivity, val view: View) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        // The 1700 ms delay counts from the animation's end, not its start.
        activity.mainHandler.postDelayed(TaskRunnable(activity, 6), 1700)
    }
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {
        view.visibility = 0
    }
}
