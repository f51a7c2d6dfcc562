/*
 * Waits for tempJob, then removes the first fileCache entry whose path equals File(filePath).path.
 * loadFileUpdate runs only if an entry was removed. The file on disk is not checked, so this works
 * after the file is already gone.
 */
package all.documentreader.filereader.office.viewer.loadfile

import app.core2.AppHelper
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import kotlinx.coroutines.Job
import viewutils.ViewClickUtils
import java.io.File
import coroutineutils.CoroutineUtil

suspend fun LoadFileRepo.onFileDelete(tempJob: Job?, filePath: String) {
    tempJob?.join()
    try {
        var isDeleted = false
        val file = File(filePath)
        synchronized(fileCache) {
            val fileCacheSize = fileCache.size
            for (i in 0 until fileCacheSize) {
                if (i < fileCache.size) {
                    val d = fileCache[i]
                    // file.path is the java.io.File normalized form, so "dir/a.pdf/" still matches
                    // a cached "dir/a.pdf".
                    if (d != null && d.path == file.path) {
                        isDeleted = true
                        val deletedFileModel = fileCache.removeAt(i)
                        ViewClickUtils.log(CoroutineUtil.decode("", "") + deletedFileModel)
                        // The loop stops right after removeAt, because the later entries have
                        // shifted down one index.
                        break
                    }
                }
            }
        }

        if (isDeleted) {
            loadFileUpdate()
        }
    } catch (e: Throwable) {
        ErrorLogger.log(e, CoroutineUtil.decode("", ""))
    }
}
