package unnamed

import all.documentreader.filereader.office.viewer.ad.AdState
import android.app.Activity

/**
 * Runs just after an activity resumes ([kind] 0): when the app came back to the foreground and the
 * app-open ad is due ([AdState.pendingShow]), shows it over [activity], behind its loading screen
 * when one is set.
 */
class ResumeRunnable(
    private val kind: Int,
    private val helper: AppForeOrBackgroundHelper,
    private val activity: Activity
) : Runnable {
    override fun run() {
        if (kind != 0) return
        val adState = helper.adHelper
        if (!adState.pendingShow) return
        adState.pendingShow = false
        if (activity.isFinishing || activity.isDestroyed) return
        if (AdState.shouldShowLoading()) adState.showLoading(activity) else adState.showAd(activity)
    }
}
