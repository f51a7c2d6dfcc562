package app.norrevex

import kotlinx.coroutines.flow.MutableSharedFlow

/** Hands the conversion module's download events to whoever shows them. */
object NorreVexProvider {
    val events = MutableSharedFlow<NorreVexEvent>(extraBufferCapacity = 16)
}
