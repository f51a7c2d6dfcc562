package billing

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import kotlinx.coroutines.delay

/**
 * Shows the paywall's loading step before a yearly purchase starts (an ad slot on the ads
 * stand-in, which never fills), then hands on to [onComplete].
 */
class BillingRetryHelper(val activity: AbstractPaywallActivity) {
    var isActive = false
    var onComplete: (() -> Unit)? = null

    suspend fun showAd() {
        isActive = true
        activity.lottieView?.visibility = android.view.View.VISIBLE
        delay(500L)
        activity.lottieView?.visibility = android.view.View.GONE
        isActive = false
        if (!activity.isDestroyed && !activity.isFinishing) {
            onComplete?.invoke()
        }
        onComplete = null
    }
}
