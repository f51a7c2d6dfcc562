/*
 * Leaves only onAnimationEnd to subclasses; the start and repeat callbacks are final no-ops.
 */
package app.ui4

import android.view.animation.Animation

abstract class EmptyAnimationListener : Animation.AnimationListener {
    final override fun onAnimationStart(animation: Animation?) {}
    final override fun onAnimationRepeat(animation: Animation?) {}
}
