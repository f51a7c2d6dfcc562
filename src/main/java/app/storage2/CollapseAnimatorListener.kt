/*
 * On each animation frame, shrinks the view's height to h times the animated fraction and fades
 * its alpha to match. Once the height truncates to zero, the view is set to GONE. Frames are
 * ignored after the shared state is cancelled.
 */
package app.storage2

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import animation.AnimationState

internal class CollapseAnimatorListener(
    val state: AnimationState,
    val layoutParams: ViewGroup.LayoutParams,
    val h: Float,
    val view: View,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (state.cancelled) return
        (animation.animatedValue as? Float)?.also { float ->
            layoutParams.height = (h * float).toInt()
            view.layoutParams = layoutParams
            view.alpha = float
            // toInt truncates, so with h 300 a fraction of 0.003 gives 0.9, which becomes 0 and
            // hides the view.
            if (layoutParams.height == 0 && view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
            }
        }
    }
}
