package all.documentreader.filereader.office.viewer.ad

import android.app.Activity
import android.content.Context
import listener.AdListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loads and shows the language page's app-open ad. The ad network is a stand-in that never fills,
 * so the ad is never ready and the page goes on without it.
 */
class OpenAdLoader private constructor() {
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
        var activeAd: OpenAdLoader? = null

        @JvmStatic
        fun get(context: Context): OpenAdLoader = activeAd ?: synchronized(this) {
            activeAd ?: OpenAdLoader().also { activeAd = it }
        }
    }
}
