/*
 * Takes the owning GuideNativeAdManager's loading view off screen whenever the ad reports a
 * failure or an error.
 */
package app.ads.guide

import app.core2.AppHelper
import app.ads.AdListenerAdapter
import strings.StringCodec
class DismissCallback(
    val owner: GuideNativeAdManager
) : AdListenerAdapter() {

    override fun onAdFailed() {
        owner.removeLoadingView()
    }


    override fun onAdError(message: String?) {
        StringCodec.decode("", "")
        owner.removeLoadingView()
    }
}
