/*
 * Ticks against a fixed end on the elapsedRealtime clock, so late runs add no drift; the first
 * tick comes at once. Starting again cancels the previous countdown.
 */
package timer

import android.os.Handler
import android.os.SystemClock

/** Counts down on a handler: [Listener.onTick] with the time left every interval, then [Listener.onFinish]. */
class TickTimer {
    interface Listener {
        fun onFinish()
        fun onTick(timeLeft: Long)
    }

    private var handler: Handler? = null
    private var tick: Runnable? = null

    fun start(handler: Handler, durationMs: Long, intervalMs: Long, listener: Listener) {
        cancel()
        val end = SystemClock.elapsedRealtime() + durationMs
        val task = object : Runnable {
            override fun run() {
                val left = end - SystemClock.elapsedRealtime()
                if (left <= 0L) {
                    tick = null
                    listener.onFinish()
                } else {
                    listener.onTick(left)
                    // Only the current task reposts, so a cancelled or replaced one stops; the
                    // last wait shrinks to the time left (interval 1000, left 300: waits 300).
                    if (tick === this) handler.postDelayed(this, minOf(intervalMs, left))
                }
            }
        }
        this.handler = handler
        tick = task
        handler.post(task)
    }

    fun cancel() {
        tick?.let { handler?.removeCallbacks(it) }
        tick = null
    }
}
