/*
 * Logs any exception this coroutine handler receives under the tag "tempm1" through
 * AppHelper.logException, then returns without rethrowing.
 */
package all.documentreader.filereader.office.viewer.pages

import app.errors.AppHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key comes from the caller, so this element is stored and found under that key in a context.
 */
class ErrorHandlerOne(
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AppHelper.logException("tempm1", exception)
    }
}
