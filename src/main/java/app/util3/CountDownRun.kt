package app.util3

import all.documentreader.filereader.office.viewer.view.CountDownProgressView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

/** Runs the countdown ring: its arc follows [animator]'s angle; [doneCallback] runs when the countdown ends. */
fun CountDownProgressView.infinite(animator: ValueAnimator, doneCallback: () -> Unit) {
    animator.addUpdateListener {
        sweepAngle = it.animatedValue as Float
        invalidate()
    }
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            doneCallback()
        }
    })
    animator.start()
}
