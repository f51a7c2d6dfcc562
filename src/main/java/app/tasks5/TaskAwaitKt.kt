/*
 * Lets a coroutine wait for a Play services Task and returns its result, throwing the task's
 * exception or a CancellationException instead.
 */
package app.tasks5

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

public suspend fun <T> Task<T>.await(): T {
    // A task that is already complete skips suspension and is read below; otherwise the listener
    // resumes with the exception first, then cancels if the task was cancelled, else resumes with
    // the result.
    if (!this.isComplete) {
        return suspendCancellableCoroutine { continuation ->
            // 监听器直接在完成任务的线程上执行
            this.addOnCompleteListener(Executor { it.run() }) { task ->
                val exception = task.exception
                if (exception != null) {
                    continuation.resumeWithException(exception)
                } else if (task.isCanceled) {
                    continuation.cancel()
                } else {
                    continuation.resume(task.result)
                }
            }
        }
    }

    val exception = this.exception
    return if (exception != null) {
        throw exception
    } else if (this.isCanceled) {
        throw CancellationException("Task $this was cancelled normally.")
    } else {
        this.result
    }
}
