package all.documentreader.filereader.office.viewer.ad

import android.app.Activity
import android.content.Context
import listener.AdListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loads and shows the language page's full-screen (interstitial) ad. The ad network is a stand-in that never fills,
 * so the ad is never ready and the page goes on without it. [OpenAdLoader] is the same slot for the app-open ad.
 */
open class InterstitialAdLoader protected constructor() {
    val listeners = CopyOnWriteArrayList<AdListener>()
    fun isReady(context: Context): Boolean = false

    fun addListener(listener: AdListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: AdListener) {
        listeners.remove(listener)
    }

    /** Callers show the ad only when it is ready, which it never is here. */
    fun show(activity: Activity) {}

    companion object {
        @JvmStatic
        var activeAd: InterstitialAdLoader? = null

        @JvmStatic
        fun get(context: Context): InterstitialAdLoader = activeAd ?: synchronized(this) {
            activeAd ?: InterstitialAdLoader().also { activeAd = it }
        }
    }
}
