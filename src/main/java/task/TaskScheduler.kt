package task

import countdown.RetainCountdown

/** Cancels a task that waits on the retain countdown's handler. */
object TaskScheduler {
    fun cancel(task: Runnable?) {
        if (task != null) {
            RetainCountdown.handler.removeCallbacks(task)
        }
    }
}
