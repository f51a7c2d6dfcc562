/*
 * Adapts a Boolean result callback to a coroutine Continuation, so a suspended caller resumes with
 * the dialog's result.
 */
package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import vh.w_2
class HandleSafDialogCallback(private val cont: Continuation<Boolean>) : (Boolean) -> Unit {
    override fun invoke(rt: Boolean) {
        // Resuming a continuation twice throws; such errors are logged here, not rethrown.
        try {
            if (rt) {
                cont.resume(true)
            } else {
                cont.resume(false)
            }
        } catch (e: Throwable) {
            ErrorLogger.logError(e, w_2.V("", ""))
        }
    }
}
