package R

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import app.ads.AdCallback
import app.ads.guide.GuideHelper
import app.filedata.PrefStore
import app.billing.FeatureGate
import app.lifecycle.ActivityTracker
import app.util4.CommonUtils
import com.inmobi.ads.rendering.InMobiAdActivity

// FileChooseActivity 的插屏广告回调。
class FileChooseInterstitialListener(
    val activity: FileChooseActivity,
    val countImpression: Boolean
) : AdCallback() {

    var handled = false
    var closed = false

    override fun onAdResult(success: Boolean) {
        if (!success) return
        activity.setBackPending(true)
        if (handled) return
        handled = true
        CommonUtils.logSplashAlt(AppHelper.decodeString("", ""))
        CommonUtils.logEvent("ad_full", AppHelper.decodeString("", ""))
        if (!countImpression) {
            GuideHelper.showGuide(false, activity)
        } else {
            PrefStore.get(activity).setSkip(PrefStore.get(activity).getSkip() + 1)
            if (FeatureGate.isEnabled(activity)) {
                FeatureGate.pendingGate = true
            }
        }
    }

    override fun onAdClose() {
        activity.setBackPending(false)
        if (closed) return
        closed = true
        val focused = ActivityTracker.getFocusedActivity()
        if (focused != null && focused !is InMobiAdActivity) {
            if (ActivityTracker.isInMobiAdShowing() && activity.getResumeAdPending() && activity.isResumed()) {
                FeatureGate.showGate(activity)
                activity.setResumeAdPending(false)
            }
        }
        GuideHelper.hideGuide(activity)
    }
}
