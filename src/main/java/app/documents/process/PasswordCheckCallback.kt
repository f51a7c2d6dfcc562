/*
 * Listens to a PasswordDialog for a PDF core held in shared references. An entered password is
 * checked against the core; on success the dialog closes, the password is passed to
 * onPasswordAccepted and the core is released. A wrong password, or a check that throws, leaves
 * the dialog open and calls revealPassword. Confirm and cancel both release the core, and only
 * cancel also dismisses the dialog.
 */
package app.documents.process

import app.core2.AppHelper
import app.dialog.PasswordDialog
import app.util4.CommonUtils
import kotlin.jvm.internal.Ref
import lib.pdfeditor.ZjPDFCore

class PasswordCheckCallback(
    private val pdfCoreRef: Ref.ObjectRef<ZjPDFCore>,
    private val dialogRef: Ref.ObjectRef<PasswordDialog?>,
    private val onPasswordAccepted: (password: String?) -> Unit
) : PasswordDialog.Listener {

    override fun onPasswordEntered(password: String) {
        AppHelper.decodeString("", "")
        val core = pdfCoreRef.element

        // An exception from the check is treated the same as a wrong password, so the dialog stays
        // open.
        val isCorrect: Boolean = try {
            core.authenticatePassword(password)
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }

        if (isCorrect) {
            dialogRef.element?.dismiss()
            onPasswordAccepted(password)
            // Runs after the callback and reads the reference again rather than reusing core.
            pdfCoreRef.element.onDestroy()
        } else {
            dialogRef.element?.revealPassword()
        }

        CommonUtils.logView(AppHelper.decodeString("", ""))
    }

    override fun onConfirm() {
        pdfCoreRef.element.onDestroy()
    }

    override fun onCancel() {
        dialogRef.element?.dismiss()
        pdfCoreRef.element.onDestroy()
    }
}
