package app.tasks4

import android.content.Context
import android.content.SharedPreferences

/**
 * The record of downloaded native modules: the folder each one was installed in, by library name,
 * kept in shared preferences. A module that was never installed has no entry.
 */
class TaskRegistryProvider private constructor(private val prefs: SharedPreferences) {
    class Entry(val name: String, val path: String?)

    fun find(name: String): Entry? = prefs.getString(name, null)?.let { Entry(name, it) }

    fun remove(name: String) {
        prefs.edit().remove(name).apply()
    }

    companion object {
        @JvmStatic
        fun get(context: Context): TaskRegistryProvider =
            TaskRegistryProvider(context.applicationContext.getSharedPreferences("native_modules", Context.MODE_PRIVATE))
    }
}
