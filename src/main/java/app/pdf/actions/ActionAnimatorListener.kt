/*
 * Animator listener switched by kind. Kind 0 ignores the start and on end runs the callback if it
 * is non-null. Other kinds pass the start to AnimationListenerBase, and on end they cast the
 * callback to UiActionRunner and invoke it. Cancel reaches the base class except for kind 1.
 */
package app.pdf.actions

import R.UiActionRunner
import android.animation.Animator
import app.animation2.AnimationListenerBase

class ActionAnimatorListener(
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
            else -> (callback as UiActionRunner).invoke()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            // a cancelled animation also ends, and the end handler runs the action
            1 -> {}
            else -> super.onAnimationCancel(animation)
        }
    }
}
