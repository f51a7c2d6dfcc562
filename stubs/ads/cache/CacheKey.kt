package ads.cache

import adconfig.AdError
import ads.callback.FullScreenAdListener
import ads.request.AdRequestList
import adwrapper.AdWrapper
import android.app.Activity
import loader.AdLoader
import source.AdSource

/**
 * Stands in for the ad mediation library's fullscreen (interstitial) ad request: it walks the
 * request list's sources in order. No ad network is reached on this build: each source ends
 * without an ad, and when none is left the listener hears the failure.
 */
class CacheKey {
    var activity: Activity? = null
    var listener: FullScreenAdListener? = null
    var requestList: AdRequestList? = null
    /** Index of the source being tried. */
    var attempt = 0
    /** The loaded ad; none loads here. */
    var adView: AdWrapper? = null

    /** The next source to try, or null when the list is used up. */
    fun buildRequest(): AdSource? = requestList?.getOrNull(attempt++)

    /** Tries [source]; with no network each source fails, so the request fails once the list is done. */
    fun start(source: AdSource?) {
        var next = source
        while (next != null) next = buildRequest()
        fail(AdError(AdLoader.NO_FILL, 3))
    }

    fun fail(error: AdError) {
        listener?.onAdError(error)
    }
}
