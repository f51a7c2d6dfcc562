package app.screen

import all.documentreader.filereader.office.viewer.pages.GuideBActivity
import android.animation.ValueAnimator

/** Slides the guide's header and body in from [offset] while its ending view fades out. */
class SlideInUpdater(val activity: GuideBActivity, val offset: Float) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedValue as Float
        activity.headerView?.alpha = fraction
        activity.headerView?.translationX = offset * (1f - fraction)
        activity.bodyView?.alpha = fraction
        activity.bodyView?.translationX = offset * (1f - fraction)
        activity.endingView?.alpha = 1f - fraction
    }
}
