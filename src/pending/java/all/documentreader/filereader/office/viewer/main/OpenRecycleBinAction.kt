package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import app.ui2.BaseActivity
import utils.ViewClickUtils
import dialog.FileOperationDialog as DeleteFileDialog
/**
 * 打开回收站动作，包含埋点与页面跳转。
 */
class OpenRecycleBinAction(
    private val dialog: DeleteFileDialog,
    private val activity: BaseActivity
) : () -> Unit {

    override fun invoke() {
        ViewClickUtils.trackFileEvent(
            AppHelper.decodeString("", "") + dialog.getSource()
        )
        RecycleBinActivity.start(2, activity)
    }
}
