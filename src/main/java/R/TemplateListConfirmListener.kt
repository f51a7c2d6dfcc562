/*
 * When the user confirms, it starts an activity for the decoded intent action and sets
 * waitingForNetwork to true; cancelling changes nothing.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import android.content.Intent
import core.AppHelper
import app.dialog.MessageDialog2

class TemplateListConfirmListener(val activity: TemplateListActivity) : MessageDialog2.Callback {

    override fun onPositive() {
        val intent = Intent(AppHelper.decodeString("", ""))
        activity.startActivity(intent)
        activity.waitingForNetwork = true
    }

    override fun cancel() {
        // No-op
    }
}
