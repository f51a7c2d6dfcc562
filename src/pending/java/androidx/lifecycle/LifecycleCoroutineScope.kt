/*
 * Its launchWhenResumed launches the block through whenStateAtLeast, so the block's work is queued
 * until the lifecycle reaches RESUMED.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class LifecycleCoroutineScope : CoroutineScope {

    abstract val lifecycle: Lifecycle

    fun launchWhenResumed(block: suspend CoroutineScope.() -> Unit) {
        launch {
            whenStateAtLeast(lifecycle, block)
        }
    }
}
