package all.documentreader.filereader.office.viewer.ad

import android.content.Context

/**
 * Loads and shows the language page's app-open ad: the same slot as [InterstitialAdLoader], with
 * its own instance. The ad network is a stand-in that never fills, so the ad is never ready.
 */
class OpenAdLoader private constructor() : InterstitialAdLoader() {
    companion object {
        @JvmStatic
        var activeAd: OpenAdLoader? = null

        @JvmStatic
        fun get(context: Context): OpenAdLoader = activeAd ?: synchronized(this) {
            activeAd ?: OpenAdLoader().also { activeAd = it }
        }
    }
}
