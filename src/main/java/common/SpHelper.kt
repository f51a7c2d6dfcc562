package common

import android.content.Context
import android.content.SharedPreferences

/**
 * A named preferences file ([getInstance] takes the file's name). The app context comes from
 * [init], which `AppPreference.getInstance` calls before any caller reaches a file through it.
 */
class SpHelper private constructor(private val name: String) {
    private val prefs: SharedPreferences
        get() = checkNotNull(appContext) { "SpHelper used before init" }.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    companion object {
        private var appContext: Context? = null
        private val files = HashMap<String, SpHelper>()

        @JvmStatic fun init(context: Context) {
            if (appContext == null) appContext = context.applicationContext ?: context
        }

        @JvmStatic @Synchronized
        fun getInstance(name: String): SpHelper = files.getOrPut(name) { SpHelper(name) }
    }
}
