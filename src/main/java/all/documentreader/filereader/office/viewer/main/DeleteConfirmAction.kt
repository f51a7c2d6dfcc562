/*
 * Runs after a delete is confirmed. It closes the dialog and reloads the fragment's recent and
 * bookmark lists. When the constructor list is non-empty, it also logs an event tagged with the
 * dialog source and shows a result toast.
 */
package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.view.ToastHelper
import base.BaseActivity
import tracking.ViewClickUtils
import dialog.FileOperationDialog as DeleteFileDialog
import model.FileItem
import coroutine.CoroutineUtil

/**
 * 删除确认回调逻辑。
 */
class DeleteConfirmAction(
    private val dialog: DeleteFileDialog,
    private val fragment: HomeFragment,
    private val deleteFileModelList: List<FileItem>,
    private val activity: BaseActivity
) : (List<FileItem>) -> Unit {

    override fun invoke(fileModels: List<FileItem>) {
        CoroutineUtil.decode("", "")
        dialog.dismissDialog()
        // ClearDeleteFlagAction is passed as onFinish, so FileOperationState.isOperating is reset
        // only when updateRecentAndBookMarkList calls it.
        fragment.updateRecentAndBookMarkList(onFinish = ClearDeleteFlagAction)
        // Tracking and the toast depend on deleteFileModelList; if that list is empty, only the
        // dialog close and the reload happen.
        if (deleteFileModelList.isNotEmpty()) {
            ViewClickUtils.trackFileEvent(
                CoroutineUtil.decode("", "") + dialog.getSource() + CoroutineUtil.decode(
                    "",
                    ""
                )
            )
            ToastHelper.showResultToast(activity, true, false)
        }
    }
}
