package app.iap

import app.billing.ImageViewWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Plays the paywall's closing animation, then hands over to the wrapper's callback. */
class IapAnimJob(val animation: ImageViewWrapper, val previous: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(300L)
        animation.callback?.run()
    }
}
