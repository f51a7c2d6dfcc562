/*
 * Gives animator listeners empty default callbacks so subclasses override only the ones they need;
 * repeat is final and does nothing.
 */
package app.animation2

import android.animation.Animator

abstract class AnimationListenerBase : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    final override fun onAnimationRepeat(animation: Animator) {}
}
