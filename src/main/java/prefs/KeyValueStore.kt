/*
 * A thin wrapper over the SharedPreferences file named after the package plus "_preferences". It
 * is held as one lazily created instance. Every setter saves with apply(), so the disk write
 * happens in the background while reads see the new value at once.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's key-value preferences (the default shared preferences file, as [app.filedata.PrefStore]). Setters that take the value first keep their callers' order. */
class KeyValueStore private constructor(private val prefs: SharedPreferences) {

    /**
     * The default comes before the key here, unlike getLong and getBoolean.
     */
    fun getInt(default: Int, key: String): Int = prefs.getInt(key, default)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)
    /**
     * The value comes before the key here.
     */
    fun putLong(value: Long, key: String) = prefs.edit().putLong(key, value).apply()
    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    /**
     * Both a missing key and a stored null read as "".
     */
    fun getString(key: String): String = prefs.getString(key, "") ?: ""
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    companion object {
        @Volatile private var instance: KeyValueStore? = null

        @JvmStatic
        fun get(context: Context): KeyValueStore = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads from each creating an
            // instance. The application context keeps the singleton from holding an Activity.
            instance ?: KeyValueStore(context.applicationContext.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE))
                .also { instance = it }
        }
    }
}
