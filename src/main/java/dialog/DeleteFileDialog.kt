package dialog

import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import all.documentreader.filereader.office.viewer.utils.FileRecycleHelper
import app.ui2.BaseActivity
import kotlinx.coroutines.launch
import model.FileItem

/**
 * The folders screen's question whether to move files to the recycle bin or delete them for good:
 * a [FileOperationDialog] whose answer is carried out here; the screen hears only whether it went
 * through. Deleting for good a file of the recycle bin page drops its bin record and its copy.
 */
object DeleteFileDialog {
    fun create(files: List<FileItem>, activity: BaseActivity, listener: DeleteResultListener): FileOperationDialog =
        FileOperationDialog.create(activity, files, "", object : FileOperationListener {
            override fun onFileDeleteConfirm(bottomDialog: FileOperationDialog, data: List<FileItem>) {
                // Files of the recycle bin page go as the bin screen's own delete for good takes them: record and kept copy.
                val (binned, others) = data.partition { it.recycleInfo.isNotEmpty() }
                activity.launch {
                    FileRecycleHelper.deleteRecycleBinFiles(activity, binned)
                    ProcessFileUtil.afterDeleteFile(activity, others, true) {
                        bottomDialog.dismissDialog()
                        listener.onResult(it)
                    }
                }
            }

            override fun onFileRecycleConfirm(bottomDialog: FileOperationDialog, filesArray: List<FileItem>) {
                activity.launch {
                    val recycled = FileRecycleHelper.recycleFiles(activity, filesArray)
                    bottomDialog.dismissDialog()
                    listener.onResult(recycled.isNotEmpty())
                }
            }

            override fun onMoreOptionChecked(bottomDialog: FileOperationDialog, renameFile: Boolean, newFileName: String) {}

            override fun onMoreOptionSelected(bottomDialog: FileOperationDialog, item: String, key: String) {}
        })
}
