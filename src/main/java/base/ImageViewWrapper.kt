package base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The purchase repository's base: the scope on which it tells its listeners, on the main thread. */
open class ImageViewWrapper(val kind: Int) {
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
