/*
 * A callback that logs an event tagged with the delete dialog's source, then opens
 * RecycleBinActivity from the stored activity.
 */
package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import base.BaseActivity
import tracking.ViewClickUtils
import coroutine.CoroutineUtil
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
            CoroutineUtil.decode("", "") + dialog.getSource()
        )
        // Tracking runs first, so the event is logged even if starting the activity fails.
        RecycleBinActivity.start(2, activity)
    }
}
