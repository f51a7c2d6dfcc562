/*
 * Shows a password dialog and turns the user's choice into the result of a continuation supplied
 * by the caller. Cancel resumes with null. Confirm releases the core and resumes with
 * AuthState.Idle. A password the core accepts yields AuthState.Unlocked with the page count and
 * that password. A rejected password resumes nothing, so the caller stays suspended.
 */
package dratetro

import app.coroutines2.resumeSafely
import app.dialog.PasswordDialog
import app.ui2.BaseActivity
import kotlinx.coroutines.CancellableContinuation
import lib.pdfeditor.ZjPDFCore
import kotlin.coroutines.resume

class PdfStatusCoroutine(
    private val context: BaseActivity,
    private val core: ZjPDFCore,
    private val continuation: CancellableContinuation<PdfToWordHelper.AuthState?>
) {
    suspend operator fun invoke() {
        PasswordDialog.Factory.create(
            context,
            listener = object : PasswordDialog.Listener {
                override fun onCancel() {
                    // The isActive guard skips resuming a continuation that was already resumed or
                    // cancelled.
                    if(continuation.isActive == true) continuation.resume(null)
                }

                override fun onConfirm() {
                    core.onDestroy()
                    continuation.resumeSafely(PdfToWordHelper.AuthState.Idle)
                }

                override fun onPasswordEntered(password: String) {
                    val isDone = core.authenticatePassword(password)
                    if (isDone) {
                        // Pages are counted before onDestroy releases the core.
                        val countPages = core.countPages()
                        core.onDestroy()
                        continuation.resumeSafely(PdfToWordHelper.AuthState.Unlocked(countPages, password))
                    }
                }
            }).show()
    }
}
