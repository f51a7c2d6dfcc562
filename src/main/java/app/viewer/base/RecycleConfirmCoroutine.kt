/*
 * Moves the chosen files to the recycle bin and then leaves the viewer. FileRepoState.loading
 * stays true for the whole IO step and is reset, with the dialog's loading dismissed, before the
 * result is used to choose the next screen.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import all.documentreader.filereader.office.viewer.MainActivity
import android.os.Handler
import android.os.Looper
import core.AppHelper
import app.dialog.DialogActionListener
import dialog.FileOperationDialog
import kotlinx.coroutines.Dispatchers
import model.FileItem
import process.ProcessFileUtil
import loadfile.FileRepoState
import app.util3.RecycleFiles
import app.pages.decor.ToastUtils
import app.util4.CommonUtils

class RecycleConfirmCoroutine(
    val activity: BaseViewer2Activity,
    val files: List<FileItem>,
    val dialog: FileOperationDialog
) {
    suspend operator fun invoke() {
        FileRepoState.loading = true
        ProcessFileUtil.clearCache()
        val deleted = AppHelper.runBlocking(Dispatchers.IO) {
            RecycleFiles(activity, files, null).invoke()
        }
        dialog.dismissLoading()
        FileRepoState.loading = false

        // Any file in the result counts as success; an empty result shows a notice toast and the
        // viewer stays open.
        if (deleted.isNotEmpty()) {
            CommonUtils.logFile(app.core2.AppHelper.decodeString("", ""))
            // Open source 15 returns to MainActivity with code 100; any other source goes back to
            // the file list and closes this viewer. Either way, DeferredAction(0) runs 300 ms
            // later on the main looper.
            if (activity.openSource == 15) {
                MainActivity.start(activity, 100)
            } else {
                activity.backToFileList()
                activity.finish()
            }
            Handler(Looper.getMainLooper()).postDelayed(
                DeferredAction(0),
                300
            )
        } else {
            ToastUtils.showNoticeToast(true, activity)
        }
    }
}
