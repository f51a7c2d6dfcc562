package androidx.lifecycle

import java.util.ArrayDeque

class DispatchQueue {

    val queue = ArrayDeque<Runnable>()
    var finished = false
    var draining = false
    var paused = true

    fun drain() {
        if (draining) {
            return
        }
        draining = true
        try {
            // Queued work only runs once the queue is finished or no longer paused.
            while (!queue.isEmpty() && (finished || !paused)) {
                val work = queue.poll()
                if (work == null) {
                    continue
                }
                work.run()
            }
        } finally {
            draining = false
        }
    }
}
