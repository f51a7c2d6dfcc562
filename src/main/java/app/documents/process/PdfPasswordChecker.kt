package app.documents.process

import app.dialog.PasswordDialog
import app.ui2.BaseActivity
import kotlin.jvm.internal.Ref
import lib.pdfeditor.ZjPDFCore

/** Asks for a locked PDF's password; [onPasswordAccepted] runs once the core accepts it. */
object PdfPasswordChecker {
    fun checkPassword(activity: BaseActivity, path: String, onPasswordAccepted: (password: String?) -> Unit) {
        val coreRef = Ref.ObjectRef<ZjPDFCore>()
        coreRef.element = ZjPDFCore(activity, path)
        val dialogRef = Ref.ObjectRef<PasswordDialog?>()
        dialogRef.element = PasswordDialog.Factory.create(activity, PasswordCheckCallback(coreRef, dialogRef, onPasswordAccepted))
        dialogRef.element?.show()
    }
}
