package adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Runs [action] when the animation it listens to ends. */
class Listener(val kind: Int, val action: Runnable) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        action.run()
    }
}
