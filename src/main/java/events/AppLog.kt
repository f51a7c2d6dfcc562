package events

import android.content.Context
import android.os.Bundle
import android.util.Log

/** The app's event log (there is no analytics service here: events go to logcat). */
object AppLog {
    private const val TAG = "AppLog"
    private var lastTimestamp = 0L

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    /** The current time, never the same value twice. */
    @JvmStatic
    @Synchronized
    fun nextTimestamp(): Long {
        var now = System.currentTimeMillis()
        if (now <= lastTimestamp) now = lastTimestamp + 1
        lastTimestamp = now
        return now
    }

    @JvmStatic
    fun logEvent(context: Context, name: String, params: Bundle?, immediate: Boolean) {
        Log.d(TAG, name + (params?.let { " $it" } ?: ""))
    }
}
