package app.coroutines2

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes with [value] unless the waiting coroutine was cancelled or resumed already. */
fun <T> CancellableContinuation<T>.resumeSafely(value: T) {
    if (isActive) resume(value)
}
