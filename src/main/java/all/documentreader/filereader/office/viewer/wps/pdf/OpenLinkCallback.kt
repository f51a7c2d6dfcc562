/*
 * When the user confirms the link dialog, builds an intent whose action comes from
 * AppHelper.decodeString and whose data is the parsed url, then starts it from the activity
 * context. Any throwable from parsing or starting is caught, printed and reported with a
 * cannot-open-link toast, so a failed start does not propagate out of onAction.
 */
package all.documentreader.filereader.office.viewer.wps.pdf

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.ToastHelper
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.dialog.ConfirmLinkDialog
/**
 * Starts an activity for the given [url]; shows a toast if that fails.
 */

class OpenLinkCallback(
    private val activity: JaldeTro2Activity,
    private val url: String
) : ConfirmLinkDialog.ActionListener {

    override fun onAction() {
        val context: Context = activity
        val internalUrl = url
        try {
            val intent = Intent(
                AppHelper.decodeString("", ""),
                Uri.parse(internalUrl)
            )
            context.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
            ToastHelper.showRemoveTextToast(context, context.getString(R.string.toast_can_not_open_link))
        }
    }
}
