/*
 * Couples a DispatchQueue to a Lifecycle. Below RESUMED the queue is paused; at RESUMED it is
 * unpaused and drained. On DESTROYED, whether at construction or later, the parent job is
 * cancelled and the controller disposed.
 */
package androidx.lifecycle

import kotlinx.coroutines.Job

class LifecycleController constructor(
    val lifecycle: Lifecycle,
    val dispatchQueue: DispatchQueue,
    parentJob: Job,
) {
    val observer = LifecycleEventObserver { source, _ ->
        if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            parentJob.cancel(null)
            dispose()
        } else if (source.lifecycle.currentState < Lifecycle.State.RESUMED) {
            dispatchQueue.paused = true
        } else {
            dispatchQueue.paused = false
            dispatchQueue.drain()
        }
    }

    init {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            parentJob.cancel(null)
            dispose()
        } else {
            lifecycle.addObserver(observer)
        }
    }

    /**
     * Marks the queue finished so drain runs any remaining work regardless of the pause.
     */
    fun dispose() {
        lifecycle.removeObserver(observer)
        dispatchQueue.finished = true
        dispatchQueue.drain()
    }
}
