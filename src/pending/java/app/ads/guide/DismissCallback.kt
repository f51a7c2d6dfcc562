package app.ads.guide

import app.core2.AppHelper
import app.ads.AdListenerAdapter
class DismissCallback(
    val owner: GuideNativeAdManager
) : AdListenerAdapter() {

    override fun onAdFailed() {
        owner.removeLoadingView()
    }


    override fun onAdError(message: String?) {
        AppHelper.decodeString("", "")
        owner.removeLoadingView()
    }
}
