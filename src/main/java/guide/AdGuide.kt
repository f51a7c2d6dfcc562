package guide

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the app-open ad away while a screen's full-screen ad is up: the screen reports the ad it
 * shows ([showAd]) and its close ([onClosed]); coming back to the app in between (from the ad's
 * page) shows no app-open ad over it ([shouldSkip]).
 */
object AdGuide {
    private var adHost: WeakReference<Activity>? = null

    @JvmStatic
    fun showAd(@Suppress("UNUSED_PARAMETER") appOpenAd: Boolean, activity: Activity) {
        adHost = WeakReference(activity)
    }

    @JvmStatic
    fun onClosed(activity: Activity) {
        if (adHost?.get() === activity) adHost = null
    }

    @JvmStatic
    fun shouldSkip(activity: Activity): Boolean {
        val host = adHost?.get() ?: return false
        return host === activity && !host.isFinishing
    }
}
