package animation

import android.animation.ValueAnimator

/** A running expand or collapse animation; once [cancelled], its updates stop. */
class AnimationState(var animator: ValueAnimator? = null) {
    var cancelled: Boolean = false
}
