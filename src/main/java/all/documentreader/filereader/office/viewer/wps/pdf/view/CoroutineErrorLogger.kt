/*
 * Coroutine exception handler that passes each uncaught coroutine exception to
 * AppHelper.logException with a fixed tag, registered under whatever context key the caller
 * supplies.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import app.errors.AppHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CoroutineErrorLogger(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
      AppHelper.logException("peditpm1", exception)
  }
}
