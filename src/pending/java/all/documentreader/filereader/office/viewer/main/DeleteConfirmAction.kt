package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.view.ToastHelper
import app.ui2.BaseActivity
import utils.ViewClickUtils
import dialog.FileOperationDialog as DeleteFileDialog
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
        AppHelper.decodeString("", "")
        dialog.dismissDialog()
        fragment.updateRecentAndBookMarkList(onFinish = ClearDeleteFlagAction)
        if (deleteFileModelList.isNotEmpty()) {
            ViewClickUtils.trackFileEvent(
                AppHelper.decodeString("", "") + dialog.getSource() + AppHelper.decodeString(
                    "",
                    ""
                )
            )
            ToastHelper.showResultToast(activity, true, false)
        }
    }
}
