/*
 * animateIn and animateOut both go through animate, which runs a 0-to-1 animator over 250 ms and
 * maps each fraction onto the view's height and alpha. Once the returned AnimationState's
 * cancelled flag is true, the updates and the end step are skipped.
 */
package transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import animation.AnimationState

/** Slides a strip of views open or shut by animating its height; no animation when the system turned animations off. */
open class TransitionHelper {
    val reduceMotion: Boolean
        get() = !ValueAnimator.areAnimatorsEnabled()

    fun animateIn(target: View, heightPx: Int, onEnd: Any?): AnimationState {
        // A GONE view is not drawn, so it is shown before it grows from height 0.
        target.visibility = View.VISIBLE
        return animate(target, 0, heightPx, 0f, 1f, onEnd, View.VISIBLE)
    }

    fun animateOut(target: View, heightPx: Int, onEnd: Any?): AnimationState {
        return animate(target, heightPx, 0, 1f, 0f, onEnd, View.GONE)
    }

    private fun animate(target: View, from: Int, to: Int, alphaFrom: Float, alphaTo: Float, onEnd: Any?, endVisibility: Int): AnimationState {
        val state = AnimationState(ValueAnimator.ofFloat(0f, 1f))
        state.animator?.apply {
            duration = 250L
            addUpdateListener { animator ->
                if (state.cancelled) return@addUpdateListener
                val fraction = animator.animatedValue as Float
                // Height moves linearly, e.g. from 0 to 120 px at fraction 0.5 gives 60; the
                // layout params are set again so the view is laid out anew.
                target.layoutParams = target.layoutParams?.apply { height = (from + (to - from) * fraction).toInt() }
                target.alpha = alphaFrom + (alphaTo - alphaFrom) * fraction
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (state.cancelled) return
                    // Visibility changes only here, so a closing strip stays visible while it
                    // shrinks.
                    target.visibility = endVisibility
                    (onEnd as? Function0<*>)?.invoke()
                }
            })
            start()
        }
        return state
    }
}
