package R

import all.documentreader.filereader.office.viewer.pages.GuideBActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** The third onboarding page's animation: when cancelled (the user swiped back), the page is reset. */
class GuideCancelExit(private val activity: GuideBActivity) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        activity.resetThirdPage()
    }
}
