/*
 * Keeps the first-open time and an open count in private preferences, reached through one shared
 * instance. When no LanguageSupport instance exists, reads return the defaults (-1 and 0) and
 * writes are skipped.
 */
package usage

import android.content.Context
import language.LanguageSupport

/** First-open time and open count, kept in preferences. */
class UsageStore private constructor() {

    class Stats(val firstOpenTime: Long, val openCount: Int)

    private fun prefs() = LanguageSupport.instance?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getStats(): Stats {
        val prefs = prefs() ?: return Stats(-1L, 0)
        return Stats(prefs.getLong(KEY_FIRST_OPEN, -1L), prefs.getInt(KEY_OPEN_COUNT, 0))
    }

    fun markFirstOpen(now: Long) {
        val prefs = prefs() ?: return
        // Only the first stored time counts: once the value is no longer -1, later calls leave it
        // as it is.
        if (prefs.getLong(KEY_FIRST_OPEN, -1L) == -1L) prefs.edit().putLong(KEY_FIRST_OPEN, now).apply()
    }

    fun countOpen() {
        val prefs = prefs() ?: return
        prefs.edit().putInt(KEY_OPEN_COUNT, prefs.getInt(KEY_OPEN_COUNT, 0) + 1).apply()
    }

    companion object {
        const val PREFS = "usage_store"
        private const val KEY_FIRST_OPEN = "first_open_time"
        private const val KEY_OPEN_COUNT = "open_count"
        private val instance = UsageStore()

        @JvmStatic
        fun getInstance(): UsageStore = instance
    }
}
