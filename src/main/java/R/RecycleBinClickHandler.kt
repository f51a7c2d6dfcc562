/*
 * Serves RecycleBinActivity as a callback whose mode picks its role. Mode 0 expects a FileItem and
 * only refreshes the selection state. Any other mode treats the argument as a clicked View and
 * asks for confirmation before the adapter's selected files are deleted.
 */
package R

import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import app.util4.CommonUtils
import android.view.View
import core.AppHelper
import app.dialog.FileRecycleDeleteConfirmDialog
import model.FileItem

class RecycleBinClickHandler(
    val activity: RecycleBinActivity,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val item = p1 as FileItem
                activity.refreshSelectionState()
            }

            else -> {
                val view = p1 as View
                CommonUtils.logBin(AppHelper.decodeString("", ""))
                // When the adapter is unset or nothing is selected, the method returns after the
                // first log and no dialog opens.
                val adapter = activity.adapter ?: return
                val selectedFiles = adapter.getSelectedFiles()
                if (selectedFiles.isEmpty()) {
                    return
                }

                // The delete runs later through DeleteCallback, and the log that follows fires
                // once the dialog is shown, not when the user confirms.
                FileRecycleDeleteConfirmDialog.create(
                    selectedFiles,
                    activity,
                    RecycleBinActivity.DeleteCallback(activity)
                ).show()
                CommonUtils.logBin(AppHelper.decodeString("", ""))
            }
        }
    }
}
