package ads.holder

import adconfig.AdError
import ads.callback.NativeAdRenderer
import ads.request.AdRequestList
import adwrapper.AdWrapper
import android.app.Activity
import loader.AdLoader
import source.AdSource

/**
 * Stands in for the ad mediation library's banner request: it walks the request list's sources in
 * order. No ad network is reached on this build: each source ends without an ad, and when none is
 * left the renderer hears the failure.
 */
class BannerAdHolder {
    var activity: Activity? = null
    var renderer: NativeAdRenderer? = null
    var requestList: AdRequestList? = null
    var viewBinder: ViewBinder? = null
    /** Index of the source being tried. */
    var requestIndex = 0
    /** The loaded ads (the banner and its second, refresh copy); none loads here. */
    var primaryAd: AdWrapper? = null
    var secondaryAd: AdWrapper? = null

    /** The next source to try, or null when the list is used up. */
    fun nextRequest(): AdSource? = requestList?.getOrNull(requestIndex++)

    /** Tries [source]; with no network each source fails, so the request fails once the list is done. */
    fun load(source: AdSource?) {
        var next = source
        while (next != null) next = nextRequest()
        fail(AdError(AdLoader.NO_FILL, 3))
    }

    fun fail(error: AdError) {
        renderer?.onAdError(error)
    }

    /** Puts a loaded ad's view into its layout; with no ad there is nothing to bind. */
    class ViewBinder(val holder: BannerAdHolder)
}
