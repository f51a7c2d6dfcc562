/*
 * Collapses a view to zero height while fading it out over 300 ms, using HeightFadeUpdateListener
 * for each frame and ViewAnimatorListener for the animator's lifecycle events.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper

import R.LazyInitAction
import android.animation.ValueAnimator
import android.view.View
import app.animation.ViewAnimatorListener

object ViewAnimationHelper {

    @JvmStatic
    fun animateCollapse(targetHeight: Int, targetView: View) {
        // The same layoutParams object is then changed by the update listener on every frame.
        val action = LazyInitAction(4)
        val layoutParams = targetView.layoutParams

        // Runs from 1 to 0, so height goes from targetHeight to 0. With the default ease-in-out
        // interpolator, at 150 ms the value is 0.5, giving half height and alpha 0.5.
        val animator = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            duration = 300
            addUpdateListener(HeightFadeUpdateListener(targetView, targetHeight, layoutParams))
            addListener(ViewAnimatorListener(targetView, action))
            start()
        }
    }
}
