/*
 * Applies each frame of an integer ValueAnimator as the height of a view, so the view resizes
 * along with the animation.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

class HeightUpdateListener(
    @JvmField val view: View,
    @JvmField val animator: ValueAnimator,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val layoutParams: ViewGroup.LayoutParams? = view.layoutParams
        layoutParams?.let {
            // Reads the held animator, not the callback argument, and the cast throws unless the
            // animated value is an Int.
            layoutParams.height = animator.animatedValue as Int
            view.layoutParams = layoutParams
        }
    }
}
