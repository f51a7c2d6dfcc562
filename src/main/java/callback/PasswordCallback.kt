package callback

import app.dialog.PasswordDialog
import kotlin.jvm.internal.Ref
import lib.pdfeditor.ZjPDFCore

/** Password dialog of a locked PDF opened from a list: the right password opens it with [open]. */
class PasswordCallback(
    private val docRef: Ref.ObjectRef<ZjPDFCore>,
    private val dialogRef: Ref.ObjectRef<PasswordDialog>,
    private val open: (String?) -> Unit
) : PasswordDialog.Listener {
    override fun onConfirm() {}

    override fun onCancel() {
        docRef.element?.onDestroy()
    }

    override fun onPasswordEntered(password: String) {
        if (docRef.element?.authenticatePassword(password) == true) {
            dialogRef.element?.dismiss()
            docRef.element?.onDestroy()
            open(password)
        } else {
            dialogRef.element?.showPasswordError()
        }
    }
}
