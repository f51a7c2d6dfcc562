/*
 * Keeps one process-wide instance that holds a launch count in memory and reads and writes an int
 * of flags through KeyValueStore under KEY_FLAGS. The constructor is private, so callers obtain it
 * through getInstance.
 */
package all.documentreader.filereader.office.viewer.pages

import android.content.Context
import prefs.KeyValueStore

/** How often the app was launched, and flags set once a launch count is reached. */
class UsageStats private constructor(val context: Context) {
    var launchCount: Int? = null

    fun getFlags(): Int = KeyValueStore.get(context).getInt(0, KEY_FLAGS)

    fun setFlags(flags: Int) = KeyValueStore.get(context).putInt(KEY_FLAGS, flags)

    companion object {
        const val KEY_LAUNCH_COUNT = "usage_launch_count"
        const val KEY_FLAGS = "usage_flags"
        @Volatile private var instance: UsageStats? = null

        // Double-checked locking: the volatile read skips the lock once the instance exists, and
        // the second check inside synchronized stops two threads from each creating an instance;
        // only the application context is held.
        @JvmStatic
        fun getInstance(context: Context): UsageStats =
            instance ?: synchronized(this) { instance ?: UsageStats(context.applicationContext).also { instance = it } }
    }
}
