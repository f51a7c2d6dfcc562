/*
 * Animator listener whose end behaviour is chosen by kind: kind 2 sets the target view to GONE,
 * kind 3 clears the animator field of a StarCheckView target, and any other kind falls back to the
 * adapter. The secondary constructor always gives kind 2 with the view as target.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import R.LazyInitAction
import com.bt.producelib.rate.StarCheckView

class ViewAnimatorListener(val target: Any?, val kind: Int) : AnimatorListenerAdapter() {

    constructor(view: View, action: LazyInitAction) : this(view, 2)

    override fun onAnimationStart(animator: Animator) {
        when (kind) {
            // Kind 2 does nothing at start, so the view stays visible while it animates.
            2 -> {
            }

            else -> {
                super.onAnimationStart(animator)
            }
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            3 -> {
                super.onAnimationEnd(animator)
                val star = target as StarCheckView
                // Drops the view's reference to the animator that has just finished.
                star.animator = null
            }
            2 -> {
                (target as View).visibility = View.GONE
            }
            else -> {
                super.onAnimationEnd(animator)
            }
        }
    }
}
