/*
 * Answers the exit dialog shown during conversion: confirming stops the conversion and drops the
 * progress dialog, while cancelling lets the conversion and its animation go on.
 */
package app.pdf.convert

import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import dratetro.PdfToWordHelper
import app.core2.AppHelper
import app.dialog.AutoSizeTextDialog
import app.util4.CommonUtils

class ExitDialogListener(
    private val activity: PDFToBeldeRaActivity
) : AutoSizeTextDialog.Callback {
    override fun onConfirm() {
        CommonUtils.logEmpty(
            AppHelper.decodeString(
                "",
                ""
            )
        )
        val converter = PdfToWordHelper.converter
        // With no converter the flag is skipped, but cancelConversion still runs for the activity.
        converter?.cancelled?.set(true)
        PdfToWordHelper.cancelConversion(activity)
        activity.progressDialog?.dismiss()
        // Clearing the field keeps the activity from holding on to the dismissed dialog.
        activity.progressDialog = null
    }

    override fun cancel() {
        CommonUtils.logEmpty(
            AppHelper.decodeString(
                "",
                ""
            )
        )

        PdfToWordHelper.converter?.cancel(false)
        activity.progressDialog?.resumeAnimation()
    }
}
