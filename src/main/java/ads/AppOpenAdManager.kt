package ads

import android.content.Context

/**
 * The ad shown when the app comes back to the front. [skipNextShow] lets a screen that sends the
 * reader to another app (share) skip it on the return. No ad network is reached on this build.
 */
class AppOpenAdManager private constructor() {
    @JvmField var skipNextShow = false

    companion object {
        private val sInstance by lazy { AppOpenAdManager() }
        @JvmStatic fun getInstance(context: Context): AppOpenAdManager = sInstance
    }
}
