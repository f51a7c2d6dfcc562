package k3

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** Runs a suspending block in another coroutine context (the RTF reader's file work goes to IO). */
object CoroutineLauncher {
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)
}
