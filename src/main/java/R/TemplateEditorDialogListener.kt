/*
 * Confirming starts an activity for an intent action; cancelling does nothing.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.content.Intent
import core.AppHelper
import app.dialog.MessageDialog2

class TemplateEditorDialogListener(val activity: TemplateEditorActivity) : MessageDialog2.Callback {

    override fun onPositive() {
        val intent = Intent(AppHelper.decodeString("", ""))
        activity.startActivity(intent)
    }

    override fun cancel() {
    }
}
