/*
 * Sets up SD card handling with the same steps as the other base activity. A delete or recycle
 * that needs SD access stores its dialog and puts a retry in the shared pending callback. It then
 * closes the dialog and asks for access to the path. The access hooks set the preference flag and
 * log events, and the text dialog is swapped so only one is held.
 */
package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import android.app.Dialog
import androidx.appcompat.app.d.BaseSdPermissionActivity
import config.PreferenceManager
import dialog.FileOperationDialog as LoadingDialog
import dialogs.TextDialog
import utils.ViewClickUtils

abstract class BaseSdPermissionWithHandleEventActivity : BaseSdPermissionActivity() {
    private var dialog2: Dialog? = null
    private var textDialog : TextDialog? = null

    override fun onBeforeOpenTree() {
        PreferenceManager.getInstance(this).isOpeningDocumentTree = true
        ViewClickUtils.logEvent(AppHelper.decodeString("", ""))
    }

    override fun onDialogShown() {
        ViewClickUtils.logEvent(AppHelper.decodeString("", ""))
    }

    override fun onAccessGranted() {
        ViewClickUtils.logEvent(AppHelper.decodeString("", ""))
    }

    fun handleDeleteMeetSdCardPermission(dialog: LoadingDialog, isRecycle: Boolean, path: String) {
        // Overwritten on each call, so only the latest dialog is resumed.
        this.dialog2 = dialog
        // Resumes the pending delete once SD card access has been granted
        BaseSdPermissionActivity.pendingCallback = {
            if (it) {
                val dialogNew = this.dialog2 as? LoadingDialog
                // isRecycle decides between recycle() and delete(); nothing runs if permission was
                // refused.
                if (isRecycle) dialogNew?.recycle() else dialogNew?.delete()
            }
        }
        dialog.dismiss()
        showPermissionDialog(path)
    }

    fun showTextDialog(loadingDialog: LoadingDialog, msg: String, content: String) {
        // Either empty text skips everything, including closing the loading dialog.
        if (msg.isEmpty() || content.isEmpty()) return
        loadingDialog.dismiss()
        textDialog?.dismiss()
        // The earlier text dialog was closed above, so the field holds only the new one.
        textDialog = TextDialog.create(this, msg, content)
        textDialog?.show()
    }
}
