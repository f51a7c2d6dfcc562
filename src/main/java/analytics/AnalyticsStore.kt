package analytics

import android.content.Context

/** Keeps events that are held back, to send them later (there is no analytics service here). */
object AnalyticsStore {
    @JvmStatic
    fun saveEvent(context: Context, name: String) {
        val prefs = context.getSharedPreferences("held_events", Context.MODE_PRIVATE)
        prefs.edit().putInt(name, prefs.getInt(name, 0) + 1).apply()
    }
}
