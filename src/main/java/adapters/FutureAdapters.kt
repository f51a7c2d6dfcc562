/*
 * Bridges a coroutine Deferred to a ListenableFuture through CallbackToFutureAdapter, with
 * cancellation going both ways.
 */
package adapters

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Deferred

/** The deferred's result as a future: completes, fails or cancels with it. */
fun <T> Deferred<T>.asFuture(): ListenableFuture<T> {
    return CallbackToFutureAdapter.getFuture { completer ->
        invokeOnCompletion { error ->
            when {
                // Tested before the general failure, so a cancelled deferred cancels the future
                // instead of failing it.
                error is kotlinx.coroutines.CancellationException -> completer.setCancelled()
                error != null -> completer.setException(error)
                else -> @Suppress("OPT_IN_USAGE") completer.set(getCompleted())
            }
        }
        // Cancelling the future cancels the deferred.
        completer.addCancellationListener({ cancel() }, Runnable::run)
        "Deferred.asFuture"
    }
}
