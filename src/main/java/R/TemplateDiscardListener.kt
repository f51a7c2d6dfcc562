/*
 * Handles the template editor's discard prompt. Confirming marks the discard, dismisses the dialog
 * and deletes the temporary file. Cancelling resumes the loading animation and clears the save and
 * discard flags.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import core.AppHelper
import app.dialog.MessageDialog2
import app.util4.CommonUtils
import java.io.File

class TemplateDiscardListener(val activity: TemplateEditorActivity) : MessageDialog2.Callback {

    override fun onPositive() {
        CommonUtils.logTemplate(AppHelper.decodeString("", ""))
        activity.discardRequested = true
        activity.dismissDialog(null)
        try {
            val path = activity.tempFilePath
            if (path != null) {
                val temp = File(path)
                if (temp.exists()) {
                    temp.delete()
                }
            }
            // The path is cleared even when no file existed.
            activity.tempFilePath = null
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun cancel() {
        CommonUtils.logTemplate(AppHelper.decodeString("", ""))
        activity.loadingDialog?.resumeAnimation()
        activity.saveInProgress = false
        activity.discardRequested = false
    }
}
