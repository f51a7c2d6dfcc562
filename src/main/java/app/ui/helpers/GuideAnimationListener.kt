/*
 * Tells the crop guide layout, through onContentAnimEnd, when the animation it listens to
 * finishes.
 */
package app.ui.helpers

import all.documentreader.filereader.office.viewer.scan.view.ImageCropGuideLayout
import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class GuideAnimationListener(
    val layout: ImageCropGuideLayout
): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.onContentAnimEnd()
    }
}
