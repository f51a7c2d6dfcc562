/*
 * Applies a ValueAnimator's current value each frame to a target chosen by mode: a view's height,
 * a template container's scale, or the rotation of a list of views. The target is cast per mode,
 * so a mismatched target throws ClassCastException.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.animation.ValueAnimator
import android.lib.templatelib.editor.TemplateContainerView
import android.view.View
import app.callbacks2.CallbackDispatcher

class ViewAnimationUpdater(
    val target: Any,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {


    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val tag = JaldeTro2Activity.TAG
                val animatedHeight = CallbackDispatcher.animatedValueFor("", "", animation) as Int
                val params = (target as View).layoutParams
                // A height of 0 does not hide the view; its visibility is left as it was.
                params.height = animatedHeight
                target.layoutParams = params
            }
            1 -> {
                val level = TemplateContainerView.DEFAULT_LEVEL
                val value = animation.animatedValue as Float
                (target as TemplateContainerView).containerScale = value
            }
            else -> {
                val constant = TakePhotoActivity.Companion
                @Suppress("UNCHECKED_CAST")
                (target as List<View?>).forEach { view ->
                    if (view != null) {
                        // Every non-null view gets the same angle on each frame; null entries are
                        // skipped.
                        view.rotation = animation.animatedValue as Float
                    }
                }
            }
        }

    }
}
