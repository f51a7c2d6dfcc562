/*
 * Deletes the files behind a list of items from disk, logging each deleted path, and then runs the
 * completion hook on the main thread.
 */
package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import com.zaldadex.pdfscanner.loglib.log
import com.zaldadex.pdfscanner.loglib.LogFileHelper
import base.BaseActivity
import files.FileDeleter
import model.FileItem

internal suspend fun deleteRealFiles(
    fileModelList: List<FileItem>,
    activity: BaseActivity,
    onRealFilesDeleted: () -> Unit,
) {
    try {
        fileModelList.forEach { model ->
            if (!FileManagerRepo.getInstance(activity).hasPrefix(model.path)) {
                val file = model.toFile()
                FileDeleter.deleteFile(activity, file)
                LogFileHelper
                    .logToFile(activity, AppHelper.decodeString("", "") + file.path)
            }
        }
    } catch (t: Throwable) {
        t.log(AppHelper.decodeString("", ""))
    } finally {
        notifyRealFilesDeleted(onRealFilesDeleted)
    }
}
