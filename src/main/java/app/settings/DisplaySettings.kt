package app.settings

import android.content.Context

/** The display settings store of the app; [context] is the application context its values live in. */
class DisplaySettings private constructor(val context: Context) {
    companion object {
        @Volatile
        private var instance: DisplaySettings? = null

        @JvmStatic
        fun getInstance(context: Context): DisplaySettings =
            instance ?: synchronized(this) {
                instance ?: DisplaySettings(context.applicationContext).also { instance = it }
            }
    }
}
