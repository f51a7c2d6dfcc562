/*
 * Keeps image-load tasks keyed by string id in a pending queue and a running queue, and starts at
 * most maxSize of them at once as coroutines in the given scope. enqueue stamps each new task with
 * a rising sequence number, then trims and dispatches, so the newest work starts first and the
 * oldest is dropped once the total passes twice maxSize. removeById, trim, hasTask and dispatch
 * take no lock themselves and rely on the caller holding lock, as enqueue, cancel and cancelAll
 * do. runningCount is kept alongside running and is resynced to its size where the two could
 * drift.
 */
package app.imageloading

import app.core2.AppHelper
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ImageLoadQueue(
    private val maxSize: Int,
    private val scope: CoroutineScope
) {
    private val pending = ConcurrentLinkedQueue<Task2>()
    private val running = ConcurrentLinkedQueue<Task2>()
    /**
     * The first task gets 1, so a higher seq always means a later enqueue: dispatch starts the
     * highest seq and trim drops the lowest.
     */
    private val sequence = AtomicLong(0)
    private val runningCount = AtomicInteger(0)

    val lock = Any()

    /**
     * The pending copy has a null job and requeued false; dispatch puts a copy with the job set
     * and requeued true into running, and both copies share one ignoreCancel instance.
     */
    data class Task2(
        val taskId: String,
        val seq: Long,
        val job: Job?,
        val action: suspend (AtomicBoolean) -> Unit,
        val requeued: Boolean,
        val ignoreCancel: AtomicBoolean
    )

    fun enqueue(taskId: String, action: suspend (AtomicBoolean) -> Unit) {
        synchronized(lock) {
            // A duplicate id returns silently: the first action stays queued and the new action is
            // dropped.
            if (hasTask(taskId)) return

            val seq = sequence.incrementAndGet()
            val task = Task2(
                taskId = taskId,
                seq = seq,
                job = null,
                action = action,
                requeued = false,
                ignoreCancel = AtomicBoolean(false)
            )
            pending.offer(task)
            // Trimming before dispatch counts the new task. With maxSize 6, 6 running and 6
            // pending, one more makes 13 against a cap of 12, so the oldest pending task goes and
            // nothing new starts.
            trim()
            dispatch()
        }
    }

    fun cancel(taskId: String) {
        synchronized(lock) {
            removeById(taskId)
        }
    }

    fun cancelAll(shouldCallCallbacks: Boolean) {
        synchronized(lock) {
            pending.clear()
            running.forEach { task ->
                task.ignoreCancel.set(shouldCallCallbacks)
                task.job?.cancel(null)
            }
            running.clear()
            // running is now empty, so the count is reset to match.
            runningCount.set(0)
        }
    }

    fun removeById(taskId: String) {
        val pIt = pending.iterator()
        while (pIt.hasNext()) {
            if (pIt.next().taskId == taskId) {
                pIt.remove()
            }
        }

        val rIt = running.iterator()
        while (rIt.hasNext()) {
            val currTask = rIt.next()
            if (currTask.taskId == taskId) {
                currTask.job?.cancel(null)
                rIt.remove()
                // If the count is already zero it is resynced to the queue size rather than going
                // negative.
                if (runningCount.get() > 0) { runningCount.decrementAndGet() } else { runningCount.set(running.size) }
            }
        }
    }

    // Keeps at most twice maxSize tasks, dropping the oldest pending ones first, then the oldest running ones
    fun trim() {
        val total = runningCount.get() + pending.size
        val cap = maxSize * 2

        if (total > cap) {
            val excess = total - cap
            // An ascending snapshot, so the first indexes are the oldest tasks.
            val pendingList = pending.sortedBy { it.seq }
            val toRemove = minOf(excess, pendingList.size)
            for (index in 0 until toRemove) {
                pending.remove(pendingList[index])
            }

            // For example, excess 5 with 3 pending removes all 3 and leaves 2 to take from the
            // running tasks.
            val remainingExcess = excess - minOf(excess, pendingList.size)
            if (remainingExcess > 0) {
                val runningList = running.sortedBy { it.seq }
                val toRemove = minOf(remainingExcess, runningList.size)
                for (index in 0 until toRemove) {
                    val task = runningList[index]
                    task.job?.cancel(null)
                    running.remove(task)
                    if (runningCount.get() > 0) { runningCount.decrementAndGet() }
                }
                // Resyncs the count after the drops.
                runningCount.set(running.size)
            }
        }
    }

    fun hasTask(taskId: String): Boolean {
        if (pending.any({ it.taskId == taskId })) return true
        if (running.any({ t -> t.taskId == taskId })) return true
        return false
    }

    // Starts the newest pending tasks until maxSize tasks are running
    fun dispatch() {
        while (runningCount.get() < maxSize && pending.isNotEmpty()) {
            // Picks the newest pending task, so the most recent request starts first.
            val task = pending.maxByOrNull { it.seq }
            if (task == null) break

            pending.remove(task)

            val realAction = TaskRunnable(task, this)

            // The returned job is kept so that cancel, cancelAll and trim can cancel it later.
            val coroutineJob = AppHelper.startCoroutine(scope, null, realAction, 3)

            val trackedTask = Task2(
                task.taskId,
                task.seq,
                coroutineJob,
                task.action,
                true,
                task.ignoreCancel
            )

            running.offer(trackedTask)
            runningCount.incrementAndGet()
        }
    }
}
