package ext

import android.os.SystemClock
import android.util.Log
import android.view.View

/** Logs an error that the screen recovers from. */
fun logError(message: String, error: Throwable) {
    Log.e("App", message, error)
}

/** Sets [action] on [view]'s clicks, ignoring clicks that come within [intervalMillis] of the last. */
fun clickWithDebounce(view: View, intervalMillis: Long, action: () -> Unit) {
    var last = 0L
    view.setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= intervalMillis) {
            last = now
            action()
        }
    }
}

/** [action] on this view's clicks, ignoring clicks that come within [intervalMillis] of the last. */
fun View.setOnClickListenerAvoidFastClick(intervalMillis: Long = 600L, action: () -> Unit) =
    clickWithDebounce(this, intervalMillis, action)
