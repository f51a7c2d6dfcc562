package app.anim

import android.view.View

/** Animates [targetView]; an [AnimationHandle] is one running animation of it (app.runner.AnimatorUpdateListener redraws the view's parent per frame). */
class ViewAnimationController(val targetView: View) {
    inner class AnimationHandle {
        val outer: ViewAnimationController get() = this@ViewAnimationController
    }
}
