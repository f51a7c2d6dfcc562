package cache

import io.cache.ConvertRepository
import kotlinx.coroutines.CoroutineScope

/** After a folder scan (kind 2): the selection kept to carry over has been carried over; drop it. */
class FileLoadCoroutine(val kind: Int, val arg: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 2) ConvertRepository.previousSelection().clear()
    }
}
