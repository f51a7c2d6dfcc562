package all.documentreader.filereader.office.viewer.ad

import android.content.Context

/**
 * The app-open ad shown when the app comes back to the foreground. [suppressNext] skips the next
 * one (Splash sets it when a file from another app is being opened). The ad network is a stand-in
 * that never fills, so no app-open ad shows.
 */
class AppOpenAdController private constructor() {
    @JvmField
    var suppressNext = false

    companion object {
        @Volatile
        private var instance: AppOpenAdController? = null

        @JvmStatic
        fun getInstance(context: Context): AppOpenAdController = instance ?: synchronized(this) {
            instance ?: AppOpenAdController().also { instance = it }
        }
    }
}
