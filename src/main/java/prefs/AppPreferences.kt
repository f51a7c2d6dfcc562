package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers that a conversion once succeeded (the convert success screen records it); the splash
 * channel answers the Flutter side with it.
 */
class AppPreferences private constructor(private val prefs: SharedPreferences) {
    fun isEnabled(): Boolean = prefs.getBoolean(KEY_SUCCESS, false)

    fun recordSuccess() {
        prefs.edit().putBoolean(KEY_SUCCESS, true).apply()
    }

    companion object {
        private const val PREFS = "app_preferences"
        private const val KEY_SUCCESS = "convert_success"

        @Volatile
        private var instance: AppPreferences? = null

        @JvmStatic
        fun get(context: Context): AppPreferences = instance ?: synchronized(this) {
            instance ?: AppPreferences(context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)).also { instance = it }
        }
    }
}
