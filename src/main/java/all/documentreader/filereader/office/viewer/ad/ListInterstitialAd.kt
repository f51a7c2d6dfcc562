package all.documentreader.filereader.office.viewer.ad

import android.app.Activity
import android.content.Context

/**
 * The file list's full-screen ad. Its ad network is a stand-in that never fills, so it is never
 * ready and callers go on without it.
 */
class ListInterstitialAd private constructor() {
    fun isReady(context: Context): Boolean = false

    /** Callers show the ad only when it is ready, which it never is here. */
    fun show(activity: Activity) {}

    companion object {
        @Volatile private var instance: ListInterstitialAd? = null

        @JvmStatic
        fun get(context: Context): ListInterstitialAd =
            instance ?: synchronized(this) { instance ?: ListInterstitialAd().also { instance = it } }
    }
}
