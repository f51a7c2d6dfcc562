/*
 * Routes every runnable into a DispatchQueue and drains it. Work runs immediately only when the
 * queue is finished or unpaused, and waits in the queue otherwise.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class PausingDispatcher : CoroutineDispatcher() {

    val dispatchQueue = DispatchQueue()

    override fun dispatch(context: CoroutineContext, runnable: Runnable) {
        val queue = dispatchQueue
        val dispatcher = Dispatchers.Main.immediate
        // The inner test is true only when the queue is paused and not finished, and then the
        // runnable is queued in place. In every other case it is posted through
        // Dispatchers.Main.immediate.
        if (!dispatcher.isDispatchNeeded(context) && !(queue.finished || !queue.paused)) {
            if (!queue.queue.offer(runnable)) {
                throw IllegalStateException("cannot enqueue any more runnables")
            }
            queue.drain()
        } else {
            dispatcher.dispatch(context, Runnable {
                if (!queue.queue.offer(runnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                queue.drain()
            })
        }
    }

    /**
     * Returns false only on the main thread while the queue is unpaused or finished.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return if (Dispatchers.Main.immediate.isDispatchNeeded(context)) {
                true
            } else {
                return !(dispatchQueue.finished || !dispatchQueue.paused)
            }
    }
}
