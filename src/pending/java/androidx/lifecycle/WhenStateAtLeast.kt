/*
 * Runs the block on the main thread through a PausingDispatcher that a LifecycleController drives,
 * and returns the block's result.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal suspend fun <T> whenStateAtLeast(
    lifecycle: Lifecycle,
    block: suspend CoroutineScope.() -> T,
): T = withContext(Dispatchers.Main.immediate) {
    // A Job is required, because the controller cancels it on DESTROYED.
    val parentJob = checkNotNull(coroutineContext[Job])
        { "when[State] methods should have a parent job" }
    // The controller pauses the dispatcher's queue while the lifecycle is below the resumed state.
    val dispatcher = PausingDispatcher()
    val controller = LifecycleController(lifecycle, dispatcher.dispatchQueue, parentJob)
    try {
        withContext(dispatcher, block)
    } finally {
        // Disposal here also runs when the block throws or is cancelled.
        controller.dispose()
    }
}
