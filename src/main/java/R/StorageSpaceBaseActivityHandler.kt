/*
 * Abstract StorageAccessActivity subclass that logs the permission10_sd event at three points of
 * the access flow. A fallback posts DispatchTask code 19 through its own main-looper handler after
 * 500 ms. replaceDialog keeps the dismissed dialog in dialog2 and sets a FragmentDialogToggle as
 * the static onPermissionResult before showing the access dialog. showSpaceWarning replaces any
 * open StorageSpaceDialog.
 */
package R

import all.documentreader.filereader.office.viewer.ad.AdState
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import core.AppHelper
import app.dialog.CleanupDialog
import app.dialog.StorageSpaceDialog
import app.dispatch.DispatchTask
import app.storage5.StorageAccessActivity
import app.util4.CommonUtils

abstract class StorageSpaceBaseActivityHandler : StorageAccessActivity() {

    /**
     * The handler is bound to the main looper, so the fallback task runs on the UI thread
     * whichever thread posts it.
     */
    val handler = Handler(Looper.getMainLooper())
    override fun showFallback() { handler.postDelayed(DispatchTask(this, 19), 500L)
    }
    override fun onAccessGranted() { AdState.getInstance(this).suppressNextAd = true
        CommonUtils.logEvent("permission10_sd", AppHelper.decodeString("", ""))
    }
    override fun finishAccessFlow() { CommonUtils.logEvent("permission10_sd", AppHelper.decodeString("", ""))
    }
    override fun onDialogShown() {
        CommonUtils.logEvent("permission10_sd", AppHelper.decodeString("", ""))
    }
    var spaceDialog: StorageSpaceDialog? = null
    @JvmField
    var dialog2: Dialog? = null
    fun replaceDialog(dialog: Dialog, show: Boolean, message: String?) {
        dialog2 = dialog
        // The static callback is assigned before the access dialog appears, so a result cannot
        // arrive with the previous toggle still installed.
        StorageAccessActivity.onPermissionResult = FragmentDialogToggle(show, this)
        dialog.dismiss()
        showAccessDialog(message.orEmpty())
    }
    fun showSpaceWarning(dialog: CleanupDialog, availableSpace: String, requireSpace: String) {
        // Empty size strings stop here, before the cleanup dialog is dismissed.
        if (availableSpace.length == 0 || requireSpace.length == 0) return
        dialog.dismiss()
        spaceDialog?.dismiss()
        spaceDialog = StorageSpaceDialog.Factory.create(
            this, availableSpace, requireSpace, true
        ).apply {
            show()
        }
    }
}
