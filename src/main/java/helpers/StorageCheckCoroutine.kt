package helpers

import android.app.Activity
import app.common.StorageInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Checks (off the main thread) that 50 MB are free, then tells [callback] on the main thread. */
class StorageCheckCoroutine(
    private val activity: Activity,
    private val callback: (Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val hasRoom = StorageInfo().getAvailableBytes() > 50L * 1024 * 1024
        withContext(Dispatchers.Main) { callback(hasRoom) }
    }
}
