package all.documentreader.filereader.office.viewer.main

import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import base.BaseActivity
import tracking.ViewClickUtils
import dialog.DeleteFileDialog
import coroutine.CoroutineUtil

/**
 * 打开回收站动作，包含埋点与页面跳转。
 */
class OpenRecycleBinAction(
    private val dialog: DeleteFileDialog,
    private val activity: BaseActivity
) : () -> Unit {

    override fun invoke() {
        ViewClickUtils.trackFileEvent(
            CoroutineUtil.decode("", "") + dialog.getSource()
        )
        RecycleBinActivity.start(activity, 2)
    }
}
