/*
 * Pushes each animated Float into a view, chosen by `kind`. Kind 0 drives a PreviewSeekBar's drag
 * offset and step index. Any other kind sets TemplateContainerView.animationProgress. The animator
 * must produce Float values, or the cast throws.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.PreviewSeekBar
import android.animation.ValueAnimator
import android.lib.templatelib.editor.TemplateContainerView
import android.view.View

class ViewAnimatorUpdateListener(@JvmField val view: View, @JvmField val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val seekBar = view as PreviewSeekBar
                seekBar.dragOffset = animation.animatedValue as Float
                // toInt truncates toward zero. For example, offset 130 with stepWidth 50 gives
                // 2.6, so step 2, and offset -30 gives -0.6, so step 0.
                val progress = (seekBar.dragOffset / seekBar.stepWidth).toInt()
                // A changed step is stored. An unchanged step only requests a redraw for the new
                // offset.
                if (progress != seekBar.stepIndex) {
                    seekBar.stepIndex = progress
                } else {
                    seekBar.invalidate()
                }
            }
            else -> {
                val templateContainerView = view as TemplateContainerView
                templateContainerView.animationProgress = animation.animatedValue as Float
            }
        }
    }
}
