/*
 * Resolves the activity's incoming URI to a readable local file and, if the file is a recent
 * entry, gives it a fresh recent timestamp in the database. It then switches to the main
 * dispatcher to point the activity at the file path and call checkAppFile.
 * StorageHelper.dirsChecked stays true while the work runs and is cleared in finally on every
 * exit.
 */
package app.imageviewer

import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import android.net.Uri
import androidx.appcompat.app.b.DBDataRepo
import app.documents.process.ImportState
import app.files.FileUtil
import app.storage3.StorageHelper
import app.core2.AppHelper.Companion.decodeString
import app.util3.FileHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loadfile.FileRepoState
import loadfile.LoadFileDataUtil
import vc.Logger2

class HandleFileCoroutine(private val activity: ImageViewer2Activity) {

    suspend fun CoroutineScope.handleFile() {

        try {

            // Cleared in finally, so early returns and exceptions also reset it.
            StorageHelper.dirsChecked = true

            val fileUri: Uri = activity.fileUri ?: return
            val fileName: String? = FileUtil.getFileName(activity, fileUri)

            // A null result, a missing file or an empty file ends the work without touching the
            // activity.
            FileHelper.resolveUriToFile(activity, fileUri, fileName)?.let { file ->

                if (!file.exists() || file.length() <= 0L) {
                    return
                }

                // Tries the repository state first and falls back to a lookup by path; null means
                // the file has no record.
                val fileItem = FileRepoState.getInstance(activity).findFile(file) ?: LoadFileDataUtil.findFileByPath(activity, file.path)

                fileItem?.let {
                    // Only entries with a positive recentId get a new timestamp.
                    if (it.recentId > 0L) {
                        ImportState.recentChanged = true
                        // Timestamps are kept strictly increasing
                        var lastModTime = System.currentTimeMillis()
                        val prevModTime = Logger2.lastTimestamp
                        if (lastModTime > prevModTime) {
                            Logger2.lastTimestamp = lastModTime
                        } else {
                            // Example: if now is 1000 and the last stamp was 1000, this gives
                            // 1001, and 1001 is stored as the new last stamp.
                            lastModTime = prevModTime + 1L
                            Logger2.lastTimestamp = lastModTime
                        }
                        it.recentId = lastModTime
                        DBDataRepo.getInstance(activity).addOrUpdateRecentFile(it)
                    }
                }

                // launch returns without waiting, so the finally block can clear dirsChecked
                // before this block runs.
                launch(Dispatchers.Main) {
                    activity.fileUri = Uri.fromFile(file)
                    activity.filePath = file.path

                    fileItem?.let {
                        // Set only when a record was found.
                        activity.isLocalFile = true
                    }

                    activity.checkAppFile()
                }

            }
        } catch (e: Throwable) {
            // Every Throwable, including database failures, is logged here and not rethrown.
            app.errors.AppHelper.logException(decodeString("", ""), e)
        } finally {
            StorageHelper.dirsChecked = false
        }
    }

}
