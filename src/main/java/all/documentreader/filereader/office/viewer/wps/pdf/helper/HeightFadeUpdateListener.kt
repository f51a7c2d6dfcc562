/*
 * On each animation frame, sets a view's height to the animated fraction of targetHeight and its
 * alpha to that fraction, so the view resizes and fades in step.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import app.callbacks2.CallbackDispatcher

class HeightFadeUpdateListener(
    val targetView: View,
    val targetHeight: Int,
    val layoutParams: ViewGroup.LayoutParams
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val progress = CallbackDispatcher.animatedValueFor("", "", animator) as Float
        // toInt truncates: targetHeight 300 at progress 0.5 gives height 150 and alpha 0.5, and
        // progress 0 gives height 0, fully transparent.
        val newHeight = (targetHeight * progress).toInt()

        layoutParams.height = newHeight
        targetView.layoutParams = layoutParams
        targetView.alpha = progress
    }
}
