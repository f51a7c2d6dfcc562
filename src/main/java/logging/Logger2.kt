package logging

import android.content.Context
import android.os.Bundle
import android.util.Log
import events.AppLog

/** The app's debug log, its event sender and the shared clock that callers keep strictly increasing. */
object Logger2 {
    private const val TAG = "Logger2"

    @JvmStatic
    var lastTimestamp: Long
        get() = timing.Logger2.lastTimestamp
        set(value) { timing.Logger2.lastTimestamp = value }

    @JvmStatic
    var endTimestamp: Long
        get() = timing.Logger2.lastTimestamp
        set(value) { timing.Logger2.lastTimestamp = value }

    /** The current time on the shared clock, never the same value twice; it becomes [lastTimestamp]. */
    @JvmStatic
    @Synchronized
    fun getAccurateTimeMillis(): Long {
        var now = System.currentTimeMillis()
        if (now <= lastTimestamp) now = lastTimestamp + 1
        lastTimestamp = now
        return now
    }

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    /** A message with the caller's tag (the ad callers pass none). */
    @JvmStatic
    fun log(tag: String?, message: String) {
        Log.d(tag ?: TAG, message)
    }

    @JvmStatic
    fun warn(tag: String?, message: String) {
        Log.w(tag ?: TAG, message)
    }

    @JvmStatic
    fun logMessage(message: String) = log(message)

    @JvmStatic
    fun logDebug(message: String) = log(message)

    @JvmStatic
    fun debug(message: String) = log(message)

    @JvmStatic
    fun sendEvent(context: Context, name: String, params: Bundle?, immediate: Boolean) =
        AppLog.logEvent(context, name, params, immediate)
}
