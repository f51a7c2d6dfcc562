/*
 * Abstract activity that logs the permission10_sd event at three points of the storage access flow
 * and posts DispatchRunnable code 11 500 ms after a fallback. It also swaps a dialog for the
 * access dialog. replaceDialog stores the dismissed dialog in dialog3 and installs an
 * ActivityDialogToggle as StorageAccessActivity.onPermissionResult. This happens before the access
 * dialog is shown, so the handler is in place when the result arrives.
 */
package R

import all.documentreader.filereader.office.viewer.ad.AdState
import android.app.Dialog
import core.AppHelper
import app.dialog.CleanupDialog
import app.dialog.StorageSpaceDialog
import app.runner.DispatchRunnable
import app.storage5.StorageAccessActivity
import timer.refresh.BaseTimedActivity
import app.util4.CommonUtils

abstract class StorageSpaceBaseActivity : BaseTimedActivity() {

    @JvmField
    var dialog3: Dialog? = null
    override fun showFallback() { getHandler().postDelayed(DispatchRunnable(this, 11), 500L)
    }
    /**
     * The shared AdState flag is set before the event is logged.
     */
    override fun onAccessGranted() { AdState.getInstance(this).suppressNextAd = true
        CommonUtils.logEvent("permission10_sd", AppHelper.decodeString("", ""))
    }
    override fun finishAccessFlow() { CommonUtils.logEvent("permission10_sd", AppHelper.decodeString("", ""))
    }
    override fun onDialogShown() {
        CommonUtils.logEvent("permission10_sd", AppHelper.decodeString("", ""))
    }
    var spaceDialog: StorageSpaceDialog? = null
    fun replaceDialog(dialog: Dialog, show: Boolean, message: String?) {
        dialog3 = dialog
        StorageAccessActivity.onPermissionResult = ActivityDialogToggle(show, this)
        dialog.dismiss()
        showAccessDialog(message.orEmpty())
    }
    fun showSpaceWarning(dialog: CleanupDialog, availableSpace: String, requireSpace: String) {
        // An empty available or required size string returns early and leaves both dialogs open.
        if (availableSpace.length == 0 || requireSpace.length == 0) return
        dialog.dismiss()
        // Any earlier space dialog is dismissed first, so spaceDialog holds only the newest
        // StorageSpaceDialog.
        spaceDialog?.dismiss()
        spaceDialog = StorageSpaceDialog.Factory.create(
            this, availableSpace, requireSpace, true
        ).apply {
            show()
        }
    }
}
