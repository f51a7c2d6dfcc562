package ads

import android.content.Context

/** Remembers that a screen asked for the next full-screen ad to be loaded ahead of time. */
class AdLoader private constructor(val context: Context) {
    var preloadRequested: Boolean? = null

    companion object {
        @Volatile
        private var instance: AdLoader? = null

        @JvmStatic
        fun getInstance(context: Context): AdLoader = instance ?: synchronized(this) {
            instance ?: AdLoader(context.applicationContext).also { instance = it }
        }
    }
}
