/*
 * Removes a file's record from the shared FileRepoState, reports through DebugSettings.reporter,
 * then deletes the file on disk. When the file sits in its own folder directly under a fixed
 * directory in app storage, that folder is deleted too. Any Throwable, including the one from a
 * null path, is caught and logged rather than thrown.
 */
package app.documents.process

import files.FileDeleter
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.core2.AppHelper
import app.storage3.StorageHelper
import app.ui2.BaseActivity
import filemodel.FileItem
import loadfile.FileRepoState
import java.io.File

fun tryDeleteCopyFile(context: BaseActivity, path: String?) {
    try {
        // Looked up before removeByPath so that the item, and with it the file's location on disk,
        // is still known after the record is gone.
        val fileModel: FileItem? =
            FileRepoState.getInstance(context).findFileItem(path!!)

        FileRepoState.getInstance(context).removeByPath(path)
        DebugSettings.reporter.report(context)

        if (fileModel != null) {
            val file = fileModel.toFile()
            val parentFile = file.parentFile
            // For a path with no parent, or no grandparent, this is null and the folder check
            // below fails, so only the file is deleted.
            val grandParentFile = parentFile?.parentFile

            FileDeleter.deleteFile(context, file)

            // A copy kept in its own folder directly under this directory takes that folder with it
            val dir = File(StorageHelper.getStorageDir(context), AppHelper.decodeString("", ""))
            if (dir.exists() && grandParentFile?.path == dir.path && parentFile != null) {
                FileDeleter.deleteFile(context, parentFile)
            }
        }
    } catch (t: Throwable) {
        app.errors.AppHelper.logException(AppHelper.decodeString("", ""), t)
    }
}
