/*
 * Resolves the activity's PDF URI to a local file on the IO dispatcher and records a non-empty
 * file as a recent file with a strictly increasing recent id. It then opens the PDF view with the
 * resolved path. StorageHelper.dirsChecked stays true for the whole of the IO work, and any
 * failure is logged and treated as no path.
 */
package app.pdf.convert

import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import app.core2.AppHelper
import app.files.FileUtil
import app.storage3.StorageHelper
import app.util3.FileHelper
import app.documents.process.ImportState
import androidx.appcompat.app.b.DBDataRepo
import logging.Logger2 as TimestampClock
import app.errors.AppHelper.Companion.logException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.FileRepoState
import loadfile.LoadFileDataUtil

class LoadPathCoroutine(
    val activity: PDFToBeldeRaActivity,
    val filePath: String,
) {
    suspend fun loadPath() {
        val path = withContext(Dispatchers.IO) {
            try {
                StorageHelper.dirsChecked = true
                var path: String? = null
                val fileName = FileUtil.getFileName(activity, activity.pdfUri)
                val file = FileHelper.resolveUriToFile(
                    activity,
                    activity.pdfUri!!,
                    fileName
                )
                // A missing or empty file leaves path null, so the view is opened with an empty
                // string.
                if (file != null && file.exists() && file.length() > 0) {
                    var fileItem =
                        FileRepoState.instance.getInstance(activity)
                            .findFileItem(file)
                    // Falls back to a lookup by path when the repository has no item for this
                    // file.
                    if (fileItem == null) {
                        fileItem = LoadFileDataUtil.findFileByPath(activity, file.getPath())
                    }
                    if (fileItem != null && fileItem.isValid) {
                        ImportState.imported = true
                        // Keep access times strictly increasing
                        val now = System.currentTimeMillis()
                        val last: Long = TimestampClock.lastTimestamp

                        val incremented: Long
                        // For example, if last is 1000 and the clock still reads 1000, the id
                        // becomes 1001.
                        if (now > last) {
                            incremented = now
                        } else {
                            incremented = last + 1
                        }

                        TimestampClock.lastTimestamp = incremented


                        fileItem.recentId = incremented
                        DBDataRepo.getInstance(activity).addOrUpdateRecentFile(fileItem)
                    }
                    // The path is returned even when no valid item was found to record.
                    path = file.getPath()
                }

                path
            } catch (e: Throwable) {
                logException(AppHelper.decodeString("", ""), e)
                null
            } finally {
                StorageHelper.dirsChecked = false
            }
        }

        activity.openPdfView(path ?: "", filePath)
    }
}
