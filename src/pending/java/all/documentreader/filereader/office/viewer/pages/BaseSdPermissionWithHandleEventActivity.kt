package all.documentreader.filereader.office.viewer.pages

import android.app.Dialog
import androidx.appcompat.app.d.BaseSdPermissionActivity
import config.PreferenceManager
import dialogs.LoadingDialog
import dialogs.TextDialog
import support.CoroutineUtil
import utils.ViewClickUtils

abstract class BaseSdPermissionWithHandleEventActivity : BaseSdPermissionActivity() {
    private var dialog2: Dialog? = null
    private var textDialog : TextDialog? = null

    override fun V() {
        PreferenceManager.getInstance(this).isOpeningDocumentTree = true
        ViewClickUtils.logEvent(CoroutineUtil.text("", ""))
    }

    override fun X() {
        ViewClickUtils.logEvent(CoroutineUtil.text("", ""))
    }

    override fun a0() {
        ViewClickUtils.logEvent(CoroutineUtil.text("", ""))
    }

    fun handleDeleteMeetSdCardPermission(dialog: LoadingDialog, isRecycle: Boolean, path: String) {
        this.dialog2 = dialog
        // Resumes the pending delete once SD card access has been granted
        BaseSdPermissionActivity.g = {
            if (it) {
                val dialogNew = this.dialog2 as? LoadingDialog
                if (isRecycle) dialogNew?.recycle() else dialogNew?.delete()
            }
        }
        dialog.dismiss()
        Z(path)
    }

    fun showTextDialog(loadingDialog: LoadingDialog, msg: String, content: String) {
        if (msg.isEmpty() || content.isEmpty()) return
        loadingDialog.dismiss()
        textDialog?.dismiss()
        textDialog = TextDialog.create(this, msg, content)
        textDialog?.show()
    }
}
