package timer

import android.os.Handler
import android.os.Looper
import app.dispatch3.TaskDispatcher

/** Counts [ticks] once every [intervalMs] while [running] (each tick runs through app.dispatch3.TaskDispatcher). */
class TickCounter(private val intervalMs: Long = 1000L) {
    var running = false
    var ticks = 0
    private val handler = Handler(Looper.getMainLooper())
    private val tickTask = TaskDispatcher(this, 28)

    fun scheduleNext() {
        handler.postDelayed(tickTask, intervalMs)
    }
}
