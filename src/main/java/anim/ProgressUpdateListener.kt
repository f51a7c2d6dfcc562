package anim

import all.documentreader.filereader.office.viewer.view.CountDownProgressView
import android.animation.ValueAnimator

/** Turns a running countdown animation's value (360 to 0 degrees) into the ring's sweep. */
class ProgressUpdateListener(
    private val view: CountDownProgressView,
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.sweepAngle = animation.animatedValue as Float
        view.invalidate()
    }
}
