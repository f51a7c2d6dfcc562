package R

import all.documentreader.filereader.office.viewer.pages.GuideBActivity
import all.documentreader.filereader.office.viewer.pdf2word.view.SectorEraseProgressView
import android.animation.ValueAnimator

/** Animator updates by kind: 0 plays the onboarding's third page, 1 moves a file row's erase progress. */
class AnimationUpdateDispatcher(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        when (kind) {
            0 -> (target as GuideBActivity).thirdAnimation?.progress = value
            else -> (target as SectorEraseProgressView).progress = value
        }
    }
}
