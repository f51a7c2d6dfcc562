/*
 * Mirrors the animation's run state onto the guide layout: positioned is true from start until the
 * animation ends or is cancelled, and repeats change nothing.
 */
package tasks

import all.documentreader.filereader.office.viewer.wps.guide.PreviewFloatGuideLayout2
import android.animation.Animator

class GuideAnimatorListener(layout: PreviewFloatGuideLayout2) : Animator.AnimatorListener {

    private val guideLayout: PreviewFloatGuideLayout2 = layout

    override fun onAnimationStart(animation: Animator) {
        guideLayout.positioned = true
    }

    override fun onAnimationEnd(animation: Animator) {
        guideLayout.positioned = false
    }

    override fun onAnimationCancel(animation: Animator) {
        guideLayout.positioned = false
    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
