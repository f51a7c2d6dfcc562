/*
 * Animator listener whose end callback, for any kind value, casts target to ActivityAction and
 * invokes it; start and cancel only pass through to the adapter defaults.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.dispatch2.ActivityAction
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class ActionAnimatorListener(val target: Any?, val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animator: Animator) {
        when (kind) {
            else -> {
                super.onAnimationCancel(animator)
            }
        }
    }

    override fun onAnimationStart(animator: Animator) {
        when (kind) {
            else -> {
                super.onAnimationStart(animator)
            }
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            else -> {
                // Target must be an ActivityAction once the animation ends, otherwise this cast
                // throws; a null target also throws here.
                val action = target as ActivityAction
                action.invoke()
            }
        }
    }
}
