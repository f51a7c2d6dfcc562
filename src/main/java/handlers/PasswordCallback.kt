/*
 * Checks each entered password with the PDF core; on success it stores the password, closes the
 * dialog and sets the core up in the viewer, otherwise it asks the dialog to show its error.
 */
package handlers

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import app.dialog.PasswordDialog
import lib.pdfeditor.ZjPDFCore

/** The PDF viewer's password dialog: a right password opens the document, cancelling leaves. */
class PasswordCallback(private val core: ZjPDFCore, private val activity: JaldeTro2Activity) : PasswordDialog.Listener {
    override fun onConfirm() {}

    override fun onCancel() {
        activity.finish()
    }

    override fun onPasswordEntered(password: String) {
        if (core.authenticatePassword(password)) {
            activity.password = password
            activity.passwordDialog?.dismiss()
            activity.setupCore(core)
        } else {
            (activity.passwordDialog as? PasswordDialog)?.showPasswordError()
        }
    }
}
