package concurrency

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app-wide coroutine scope for start-up work that outlives any screen. */
object ScopeFactory {
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmStatic
    fun scope(): CoroutineScope = appScope
}
