package app.dispatch

import app.queue.QueuedTask
import app.work.dao.WorkDatabaseHelper
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * Runs a job on the photo queue's executor (kind 15, WorkDatabaseHelper.enqueue), then drops the
 * job from the helper's queue so that cancelAll/clearAll only see jobs still waiting or running.
 */
class DispatchRunnable(val kind: Int, val task: QueuedTask, val owner: WorkDatabaseHelper) : Runnable {
    override fun run() {
        try {
            task.run()
        } finally {
            (owner.state as? ConcurrentLinkedDeque<*>)?.remove(task)
        }
    }
}
