package base

import ads.AdCallback
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import app.billing.FeatureGate
import app.core2.AppHelper
import app.filedata.PrefStore
import app.util4.CommonUtils
import guide.AdGuide as GuideHelper
import guide.PromoDialogManager

/**
 * The search screen's full-screen ad callback: once the ad is on screen it logs it and either
 * counts it (a fresh install: the promo dialog follows) or lets the guide show; on close the guide
 * is told.
 */
class SearchAdListener(
    val activity: FileSearchActivity,
    val countImpression: Boolean
) : AdCallback() {

    var handled = false
    var closed = false

    override fun onAdResult(result: Boolean) {
        if (!result || handled) return
        handled = true
        CommonUtils.logEvent("ad_full", AppHelper.decodeString("", ""))
        if (!countImpression) {
            GuideHelper.showAd(false, activity)
        } else {
            PrefStore.get(activity).setSkip(PrefStore.get(activity).getSkip() + 1)
            if (FeatureGate.isEnabled(activity)) {
                PromoDialogManager.pendingShow = true
            }
        }
    }

    override fun onAdClose() {
        if (closed) return
        closed = true
        GuideHelper.onClosed(activity)
    }
}
