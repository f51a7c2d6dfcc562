/*
 * Kind 0 ignores the start and on end runs the callback if it is non-null. Other kinds use
 * AnimationListenerBase's start, and on end they invoke the callback cast to LazyActionRunner2.
 * Cancel is left to the base class.
 */
package app.pdf.actions

import android.animation.Animator
import app.animation2.AnimationListenerBase
import app.viewer.base.LazyActionRunner2

class CallbackAnimatorListener(
    private val kind: Int,
    private val callback: (() -> Unit)?
) : AnimationListenerBase() {

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            0 -> {}
            else -> super.onAnimationStart(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> callback?.invoke()
            else -> (callback as LazyActionRunner2<*>).invoke()
        }
    }
}
