package fileops

import all.documentreader.filereader.office.viewer.process.AfterDeleteFileCallback
import all.documentreader.filereader.office.viewer.process.afterDeleteFile
import app.ui2.BaseActivity
import kotlinx.coroutines.launch
import model.FileItem

/** File actions that the lists start outside a coroutine. */
object FileOperations {
    /**
     * Deletes [files] for good: their database entries, then the files on disk; [callback] gets the
     * deleted files on the main thread, [onRealFilesDeleted] runs once the disk is done.
     */
    @JvmStatic
    fun deleteFiles(
        activity: BaseActivity,
        files: List<FileItem>,
        onRealFilesDeleted: (() -> Any?)?,
        callback: (List<FileItem>) -> Unit
    ) {
        val realFilesDeleted: () -> Unit = if (onRealFilesDeleted != null) ({ onRealFilesDeleted() }) else AfterDeleteFileCallback
        activity.launch {
            afterDeleteFile(activity, files.toMutableList(), callback, realFilesDeleted)
        }
    }
}
