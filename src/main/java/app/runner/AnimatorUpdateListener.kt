/*
 * Serves as a ValueAnimator update listener whose behaviour is picked by the constructor used. The
 * view-and-animator constructor sets mode 1, and the handle constructor sets mode 0. Each frame,
 * onAnimationUpdate casts source back to the type that matches the mode.
 */
package app.runner

import android.animation.ValueAnimator
import android.view.View
import app.anim.ViewAnimationController

class AnimatorUpdateListener : ValueAnimator.AnimatorUpdateListener {
    val mode: Int
    val view: View
    val source: Any

    constructor(view: View, animator: ValueAnimator) {
        this.mode = 1
        this.view = view
        this.source = animator
    }

    constructor(handle: ViewAnimationController.AnimationHandle, view: View) {
        this.mode = 0
        this.view = view
        this.source = handle
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            // Redraw the parent of the controller's view
            0 -> ((source as ViewAnimationController.AnimationHandle).outer.targetView.getParent() as View).invalidate()
            // Apply the captured animator's current value as the view height
            else -> {
                val layoutParams = view.getLayoutParams()
                if (layoutParams != null) {
                    // The value comes from the captured animator, not the animation argument. It
                    // must be an Int, or the cast throws on the first frame.
                    layoutParams.height = (source as ValueAnimator).getAnimatedValue() as Int
                    view.setLayoutParams(layoutParams)
                }
            }
        }
    }
}
