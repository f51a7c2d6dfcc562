/*
 * Adapts a Boolean callback into resuming a suspended coroutine with the same value; anything
 * resumeWith throws is logged instead of propagated.
 */
package app.documents.process

import app.core2.AppHelper
import kotlin.coroutines.Continuation

/**
 * Resumes the waiting coroutine with the callback's result.
 */
class ContinuationResumer(private val continuation: Continuation<Boolean>) : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        try {
            if (granted) {
                continuation.resumeWith(Result.success(true))
            } else {
                continuation.resumeWith(Result.success(false))
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
    }
}
