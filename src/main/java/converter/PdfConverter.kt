package converter

import app.coroutines2.resumeSafely
import app.dialog.PasswordDialog
import app.ui2.BaseActivity
import kotlinx.coroutines.CancellableContinuation
import lib.pdfeditor.ZjPDFCore

/** Opens the PDF that a conversion starts from, asking for its password when it has one. */
object PdfConverter {
    /** How the PDF opened: with its page count and password ("" for none), or not at all. */
    sealed class OpenResult {
        data class Opened(val pageCount: Int, val password: String) : OpenResult()
        object Failed : OpenResult()
    }

    /** Asks for [core]'s password until it opens it; a closed dialog ends the wait as [OpenResult.Failed]. */
    fun requestPassword(context: BaseActivity, core: ZjPDFCore, cont: CancellableContinuation<OpenResult>) {
        var dialog: PasswordDialog? = null
        dialog = PasswordDialog.Factory.create(context, object : PasswordDialog.Listener {
            override fun onConfirm() {}

            override fun onCancel() {
                dialog?.dismiss()
                core.onDestroy()
                cont.resumeSafely(OpenResult.Failed)
            }

            override fun onPasswordEntered(password: String) {
                if (core.authenticatePassword(password)) {
                    dialog?.dismiss()
                    val pageCount = core.countPages()
                    core.onDestroy()
                    cont.resumeSafely(OpenResult.Opened(pageCount, password))
                } else {
                    dialog?.revealPassword()
                }
            }
        })
        dialog.show()
    }
}
