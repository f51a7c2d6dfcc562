package prefs

import android.content.Context
import android.content.SharedPreferences

/** App flags kept across runs; bit 0x80 marks that a PDF was once opened to its end of loading. */
class AppPrefs private constructor(private val prefs: SharedPreferences) {
    fun isBlocked(): Boolean = prefs.getBoolean(KEY_BLOCKED, false)

    fun getFlags(): Int = prefs.getInt(KEY_FLAGS, 0)

    fun markDone() {
        prefs.edit().putInt(KEY_FLAGS, getFlags() or FLAG_PDF_LOADED).apply()
    }

    companion object {
        const val FLAG_PDF_LOADED = 0x80
        private const val PREFS = "app_flags"
        private const val KEY_FLAGS = "flags"
        private const val KEY_BLOCKED = "blocked"

        @Volatile
        private var instance: AppPrefs? = null

        @JvmStatic
        fun get(context: Context): AppPrefs = instance ?: synchronized(this) {
            instance ?: AppPrefs(context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)).also { instance = it }
        }
    }
}
