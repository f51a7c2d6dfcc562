/*
 * Handles the password dialog for a locked PDF: closing it either way finishes the activity, and
 * an entered password is checked against the core before the reader is started.
 */
package app.pdf.convert

import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import app.core2.AppHelper
import app.dialog.PasswordDialog
import app.util4.CommonUtils
import lib.pdfeditor.ZjPDFCore

class PasswordDialogListener(
    private val core: ZjPDFCore,
    private val activity: PDFToBeldeRaActivity
) : PasswordDialog.Listener {
    override fun onConfirm() {
        activity.finish()
    }

    override fun onCancel() {
        activity.finish()
    }

    override fun onPasswordEntered(password: String) {
        // On success the password is kept in sourceName; on failure the dialog stays open and
        // revealPassword is called on it.
        if (core.authenticatePassword(password)) {
            activity.sourceName = password
            activity.tipDialog?.dismiss()
            activity.pdfView?.initReaderView()
            CommonUtils.logView(
                AppHelper.decodeString(
                    "",
                    ""
                )
            )
        } else {
            activity.tipDialog?.revealPassword()
        }
    }
}
