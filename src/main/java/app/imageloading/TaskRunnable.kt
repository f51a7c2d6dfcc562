package app.imageloading

import kotlinx.coroutines.CoroutineScope

/** Runs one queued image load; then frees its slot in [queue] and starts the next waiting load. */
class TaskRunnable(
    private val task: ImageLoadQueue.Task2,
    private val queue: ImageLoadQueue
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            task.action(task.ignoreCancel)
        } finally {
            synchronized(queue.lock) {
                queue.removeById(task.taskId)
                queue.dispatch()
            }
        }
    }
}
