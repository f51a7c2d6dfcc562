/*
 * Converts the activity's fileUri into a non-empty local file and returns that file's path. It
 * returns null when the URI is missing, the file is empty or absent, or any step throws. When a
 * valid FileItem is found, it gets a recent id and is saved as a recent file.
 * StorageHelper.dirsChecked stays true for the whole call.
 */
package app.dispatch2

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import loadfile.FileRepoState
import loadfile.LoadFileDataUtil
import app.util3.FileHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun JaldeTro2Activity.pdfResolvePathCoroutine(scope: CoroutineScope): String? {
    app.storage3.StorageHelper.dirsChecked = true
    
    return try {
        // Try converting URI to file
        val fileName = app.files.FileUtil.getFileName(this, fileUri)
        // A null fileUri returns null here, and the finally block still resets dirsChecked.
        val file = FileHelper.resolveUriToFile(this, fileUri ?: return null, fileName)

        if (file != null && file.exists() && file.length() > 0) {
            // The repository state is checked first, and the path lookup is only a fallback.
            var fileItem = FileRepoState.getInstance(this).findFileItem(file)
            if (fileItem == null) {
                fileItem = LoadFileDataUtil.findFileByPath(this, file.path)
            }

            if (fileItem != null && fileItem.isValid) {
                app.documents.process.ImportState.isImporting = true

                // Strictly increasing timestamp
                val currentTime = System.currentTimeMillis()
                // If the clock reads 1000 and lastTimestamp is already 1000, the id becomes 1001,
                // so two ids from the same millisecond never collide.
                if (currentTime > logging.Logger2.lastTimestamp) {
                    logging.Logger2.lastTimestamp = currentTime
                } else {
                    logging.Logger2.lastTimestamp = logging.Logger2.lastTimestamp + 1
                }
                fileItem.recentId = logging.Logger2.lastTimestamp

                androidx.appcompat.app.b.DBDataRepo.getInstance(this).addOrUpdateRecentFile(fileItem)
            }

            val finalFileItem = fileItem
            // This launch happens even when fileItem is null. The path is returned before the
            // launched block runs.
            scope.launch(Dispatchers.Main) {
                this@pdfResolvePathCoroutine.pdfApplyUriCoroutine(finalFileItem, file)
            }
            file.path
        } else {
            null
        }
    } catch (e: Throwable) {
        app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e)
        null
    } finally {
        // Runs on success, on a null return and after a caught throwable.
        app.storage3.StorageHelper.dirsChecked = false
    }
}
