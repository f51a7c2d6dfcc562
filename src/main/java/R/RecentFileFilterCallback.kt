/*
 * Handles the result of removing files from the recent and bookmark selection screen: it takes the
 * list of files to drop, removes them from the adapter, raises the shared change flag, refreshes
 * selection and shows a status toast. The two Ref.BooleanRef fields are shared with the caller, so
 * a write to changed.element is seen by it after this callback returns.
 */
package R

import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import app.util4.CommonUtils
import common.AppHelper
import app.dialog.ProgressDialog
import app.storage3.StorageHelper
import app.pages.decor.ToastUtils
import kotlin.jvm.internal.Ref
import model.FileItem

class RecentFileFilterCallback(
    private val showProgress: Boolean,
    private val progressDialog: ProgressDialog,
    private val selected: List<*>,
    private val activity: SelectRecentAndBookmarkFileActivity,
    private val changed: Ref.BooleanRef,
    private val dismissed: Ref.BooleanRef
) : (Any) -> Unit {

    override fun invoke(p1: Any) {
        val list = p1 as List<*>
        // The progress dialog is closed here only when showProgress is false.
        if (!showProgress) ProgressDialog.dismissAfterMinimum(progressDialog)
        // With an empty selection nothing is removed, and the change flag stays as it was.
        if (selected.isEmpty()) return
        @Suppress("UNCHECKED_CAST")
        val removedAll = activity.adapter?.removeFiles(list as List<FileItem>) ?: false
        changed.element = true
        if (dismissed.element) StorageHelper.dirsChecked = false
        activity.refreshSelectionState()
        CommonUtils.logFileMore(AppHelper.decodeString("", ""))
        ToastUtils.showStatusToast(activity, true, true)
        if (removedAll) activity.finish()
    }
}
