package app.util

import android.animation.ObjectAnimator
import android.view.View

/** A short side-to-side shake that tells the user the view is busy; the caller starts it. */
fun View.shake(): ObjectAnimator? =
    ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, 12f, -12f, 8f, -8f, 0f).setDuration(400L)
