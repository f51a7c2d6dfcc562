package gallery

import io.cache.ConvertRepository
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Drops the image picker's cached state once the picker closes (run off the main thread). */
class CleanupTask(val kind: Int, val completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ConvertRepository.clear()
    }
}
