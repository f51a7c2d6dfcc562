/*
 * Drives the FileChooseActivity screen from interstitial ad events. A successful result marks back
 * navigation as pending and then, once only, logs events and either shows the guide ad or raises
 * the skip count. Closing clears the pending flag and then, once only, may show the promo dialog
 * before notifying the guide helper.
 */
package R

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import app.ads.AdCallback
import guide.AdGuide as GuideHelper
import app.filedata.PrefStore
import app.billing.FeatureGate
import guide.PromoDialogManager
import app.lifecycle.ActivityTracker
import app.util4.CommonUtils
import com.inmobi.ads.rendering.InMobiAdActivity
import app.core2.DownloadHelper

// FileChooseActivity 的插屏广告回调。
class FileChooseInterstitialListener(
    val activity: FileChooseActivity,
    val countImpression: Boolean
) : AdCallback() {

    /**
     * These flags make the one-time part of each callback run at most once for each listener
     * instance.
     */
    var handled = false
    var closed = false

    override fun onAdResult(success: Boolean) {
        if (!success) return
        // This is set before the handled check, so every success marks back as pending, not only
        // the first one.
        activity.backPending = true
        if (handled) return
        handled = true
        CommonUtils.logSplashAlt(DownloadHelper.decodeString("", ""))
        CommonUtils.logEvent("ad_full", DownloadHelper.decodeString("", ""))
        if (!countImpression) {
            GuideHelper.showAd(false, activity)
        } else {
            // When impressions are counted, the stored skip count rises by one, for example from 2
            // to 3. The promo dialog is flagged for later only when the feature gate is on.
            PrefStore.get(activity).setSkip(PrefStore.get(activity).getSkip() + 1)
            if (FeatureGate.isEnabled(activity)) {
                PromoDialogManager.pendingShow = true
            }
        }
    }

    override fun onAdClose() {
        activity.backPending = false
        if (closed) return
        closed = true
        val focused = ActivityTracker.focusedActivity
        // The promo dialog shows only if a focused activity exists that is not the InMobi ad
        // screen, an InMobi ad is marked showing, a resume ad is pending and the activity is
        // resumed. The pending flag is then cleared.
        if (focused != null && focused !is InMobiAdActivity) {
            if (ActivityTracker.inMobiAdShowing && activity.resumeAdPending && activity.isResumed) {
                PromoDialogManager.show(activity)
                activity.resumeAdPending = false
            }
        }
        GuideHelper.onClosed(activity)
    }
}
