package all.documentreader.filereader.office.viewer.ad

import android.app.Activity
import android.content.Context

/**
 * The app-open ad shown when the app comes back to the foreground. [suppressNext] skips the next
 * one (Splash sets it when a file from another app is being opened). The ad network is a stand-in
 * that never fills, so no app-open ad shows.
 */
class AppOpenAdController private constructor() {
    @JvmField
    var suppressNext = false

    /** Never true: the stand-in network shows no app-open ad. */
    fun isShowing(): Boolean = false

    /** The screen that an app-open ad would cover; the stand-in has nothing to show on it. */
    fun attach(activity: Activity) {}

    companion object {
        @Volatile
        @JvmStatic
        var instance: AppOpenAdController? = null
            private set

        @JvmStatic
        fun getInstance(context: Context): AppOpenAdController = instance ?: synchronized(this) {
            instance ?: AppOpenAdController().also { instance = it }
        }
    }
}
