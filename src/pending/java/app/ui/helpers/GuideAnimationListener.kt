package app.ui.helpers

import all.documentreader.filereader.office.viewer.scan.view.ImageCropGuideLayout
import android.animation.Animator
import app.ui4.SimpleAnimatorListener

class GuideAnimationListener(
    val layout: ImageCropGuideLayout
): SimpleAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        layout.onContentAnimEnd()
    }
}
