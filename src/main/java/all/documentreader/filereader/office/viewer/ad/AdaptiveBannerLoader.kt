package all.documentreader.filereader.office.viewer.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.ads.AdListenerAdapter

object AdaptiveBannerLoader {
    val adapterListener = object : AdListenerAdapter() {
        override fun onAdVisibilityChanged(visible: Boolean) { app.util4.CommonUtils.logEvent("adapter_banner", app.core2.AppHelper.decodeString("", "")) }
    }

    /**
     * Shows the bottom banner in [bannerAdParent] when [app.ads.guide.ActivityAdCheck.useBannerLayout]
     * is true, otherwise the file-list banner in [adParent]. The other parent is set to GONE.
     */
    fun showAdaptiveBanner(activity: Activity, adParent: ViewGroup, bannerAdParent: ViewGroup) {
        if (app.ads.guide.ActivityAdCheck.useBannerLayout(activity)) {
            adParent.visibility = View.GONE
            BottomBannerAd.factory.getInstance(activity).show(activity, bannerAdParent)
        } else {
            bannerAdParent.visibility = View.GONE
            FileListBannerAd.factory.getInstance(activity).show(activity, adParent)
        }
    }

    /**
     * Logs visibility changes and clicks as scan page events.
     */
    val bannerListener = object : AdListenerAdapter() {
        override fun onAdVisibilityChanged(visible: Boolean) { app.util4.CommonUtils.logScanPage(app.core2.AppHelper.decodeString("", "")) }
        override fun onAdClicked() {
            app.util4.CommonUtils.logScanPage(app.core2.AppHelper.decodeString("", ""))
        }
    }
}
