/*
 * Collects TaskListener callbacks under a lock and runs them once a Task has finished. enqueue
 * creates the ArrayDeque on first use and appends to it; drain claims the running flag, then
 * repeatedly polls one listener under the lock and calls it outside the lock. A drain started
 * while another is running returns at once, so listeners added meanwhile are run by the active
 * loop.
 */
package app.pdf.actions

import android.content.Context
import app.dispatch2.ModeSwitchTask
import app.tasks.TaskListener
import com.google.android.gms.tasks.Task
import java.util.ArrayDeque

/**
 * Thread-safe queue of task completion listeners.
 */
class CallbackQueue {
    @JvmField
    var items: Any? = null

    @JvmField
    var running: Boolean = false

    /** True while the listeners are being run. */
    val draining: Boolean get() = running

    @JvmField
    val lock: Any

    fun enqueue(item: TaskListener) {
        synchronized(lock) {
            if (items == null) {
                items = ArrayDeque<TaskListener>()
            }
            (items as ArrayDeque<TaskListener>).add(item)
        }
    }

    fun drain(result: Task<*>) {
        synchronized(lock) {
            if (items == null || running) return
            running = true
        }

        // Listeners run outside the lock, one at a time, until the queue is empty.
        while (true) {
            val listener = synchronized(lock) {
                val next = (items as ArrayDeque<TaskListener>).poll()
                if (next == null) {
                    // Clearing the flag in the same locked step that finds the queue empty lets
                    // the next drain call start a fresh loop.
                    running = false
                    return
                }
                next
            }
            listener.onComplete(result)
        }
    }

    constructor() {
        this.lock = Any()
    }

    constructor(lock: Any, thread: Context) {
        this.running = true
        this.lock = lock
        this.items = thread
    }

    constructor(lock: ModeSwitchTask, result: Any?, running: Boolean) {
        this.lock = lock
        this.running = running
        this.items = result
    }
}
