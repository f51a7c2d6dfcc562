/*
 * Animator listener whose one effect is making the view VISIBLE as the animation starts.
 */
package app.convert.pdf

import android.animation.Animator
import android.view.View

class ShowViewOnAnimationStart(val view: View) : Animator.AnimatorListener {
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {
        view.visibility = 0
    }
}
