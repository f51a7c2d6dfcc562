/*
 * Runs once a delete finishes, with the deleted items as its argument. It closes the progress
 * dialog unless the delete ran in the background, clears the global deleting flag, and reports
 * success.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.view.ToastHelper
import dialog.LoadingDialog
import model.FileItem
import state.AppFlags
import app.util4.CommonUtils

internal class DeleteConfirmCallback(
    private val backgroundDelete: Boolean,
    private val dialog: LoadingDialog,
    private val activity: BaseViewerActivity
) : (List<FileItem>) -> Unit {
    override fun invoke(list: List<FileItem>) {
        if (!backgroundDelete) {
            dialog.dismissDialog()
        }
        AppFlags.isDeleting = false
        // An empty list means nothing was removed, so no toast or activity refresh follows.
        if (!list.isEmpty()) {
            CommonUtils.logPreviewMore(AppHelper.decodeString("", ""))
            ToastHelper.showDeleted(activity, true)
            activity.onFilesDeleted()
        }
    }
}
