package app.referrer

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Start-up step of an install with a tag: loads the stored install source so that the first events carry it. */
class AppLinkInitCoroutine(private val context: Context, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ReferrerManager.initialize(context)
    }
}
