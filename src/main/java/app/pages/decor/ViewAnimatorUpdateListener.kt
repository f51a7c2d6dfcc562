/*
 * Pushes each animation frame's Float value into a custom view and redraws it. Type 0 sets a
 * CountDownProgressView's sweepAngle, and any other type sets a RotatingArcView's startAngle.
 */
package app.pages.decor

import all.documentreader.filereader.office.viewer.view.CountDownProgressView
import all.documentreader.filereader.office.viewer.view.RotatingArcView
import android.animation.ValueAnimator
import android.view.View

class ViewAnimatorUpdateListener(private val view: View, private val type: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                // The animator must produce Floats and the view must match type, or the casts
                // throw.
                val value = animation.animatedValue as Float
                val countDown = view as CountDownProgressView
                countDown.sweepAngle = value
                countDown.invalidate()
            }

            else -> {
                // invalidate() after setting the angle makes each frame redraw with the new value.
                val value = (animation.getAnimatedValue()) as Float
                val loading = view as RotatingArcView
                loading.startAngle = value
                loading.invalidate()
            }
        }
    }
}
