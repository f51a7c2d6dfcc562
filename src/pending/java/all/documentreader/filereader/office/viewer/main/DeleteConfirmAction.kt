package all.documentreader.filereader.office.viewer.main

import all.documentreader.filereader.office.viewer.view.ToastHelper
import base.BaseActivity
import tracking.ViewClickUtils
import dialog.DeleteFileDialog
import coroutine.CoroutineUtil
import model.FileItem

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
        dialog.dismissProgress()
        fragment.refreshList(clearDeleteSuccess = ClearDeleteFlagAction)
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
