package ads

import android.content.Context

/**
 * The full-screen ad shown when a file opens from inside the app: the same slot as
 * [FileOpenAdManager], with its own instance and listeners. No ad network is reached on this build.
 */
class InnerOpenAdManager private constructor() : FileOpenAdManager() {
    companion object {
        private val sInstance by lazy { InnerOpenAdManager() }
        @JvmStatic fun getInstance(context: Context): InnerOpenAdManager = sInstance
    }
}
