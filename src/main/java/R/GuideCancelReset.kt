package R

import all.documentreader.filereader.office.viewer.pages.GuideBActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** The second onboarding page's entry animation: when cancelled (the user swiped on), the page is reset. */
class GuideCancelReset(private val activity: GuideBActivity) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        activity.resetSecondPage()
    }
}
