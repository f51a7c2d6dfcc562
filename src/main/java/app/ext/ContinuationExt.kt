package app.ext

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes with [value] unless the continuation was cancelled or already resumed. */
fun <T> CancellableContinuation<T>.safeResume(value: T) {
    if (isActive) {
        try {
            resume(value)
        } catch (e: IllegalStateException) {
            // Already resumed: the first result stands.
        }
    }
}
