package all.documentreader.filereader.office.viewer.wps.pdf

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

import app.core2.AppHelper
import access.UriAccessChecker
import all.documentreader.filereader.office.viewer.view.ToastHelper
import android.net.Uri
import common.ExecutorHolder
import model.FileItem
/**
 * Receives the result of renaming the open file.
 * If [success] is true, updates the title, path and name and runs a follow-up task on the app's executor.
 * If false, shows a toast.
 */

class FileRenameCallback(
    private val activity: JaldeTro2Activity,
    private val renameFileModel: FileItem,
    private val newName: String
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            activity.fileNameTv?.text = renameFileModel.name
            activity.fileUri = Uri.parse(renameFileModel.path)
            activity.setFilePath(renameFileModel.path)
            activity.displayName = newName
            activity.intent.putExtra(AppHelper.decodeString("", ""), renameFileModel.path)
            val executor = ExecutorHolder.get(activity.applicationContext).executor
            val task = PdfViewerTask(activity, 1)
            executor.execute(task)
        } else {
            ToastHelper.showRenameToast(activity, success = false)
            UriAccessChecker.renamePending = false
        }
    }

    companion object {
        @JvmStatic
        fun showRenameError(activity: JaldeTro2Activity) {
            ToastHelper.showRenameToast(activity, success = false)
            UriAccessChecker.renamePending = false
        }
    }
}
