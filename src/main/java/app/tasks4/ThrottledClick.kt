package app.tasks4

import android.os.SystemClock
import android.view.View

/** Runs [action] on a click, ignoring clicks that come within [throttleTime] ms of the last one that ran. */
fun View.setThrottledClickListener(throttleTime: Long = 600L, action: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= throttleTime) {
            lastClick = now
            action(view)
        }
    }
}
