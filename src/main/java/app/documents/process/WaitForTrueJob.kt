/*
 * Suspends and polls condition every pollInterval milliseconds; it can only finish by returning
 * true, or through cancellation.
 */
package app.documents.process

import kotlinx.coroutines.delay

suspend fun waitForTrueJob(condition: () -> Boolean, pollInterval: Long): Boolean {
    while (!condition()) {
        delay(pollInterval)
    }
    return true
}
