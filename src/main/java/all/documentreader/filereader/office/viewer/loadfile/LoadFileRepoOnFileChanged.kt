/*
 * Waits for tempJob, then checks that filePath names an existing regular file. If it does, the
 * first cached entry with that path is refreshed from disk and gets its favorite and recent ids
 * reloaded from DBDataRepo. An unmatched path adds nothing, and loadFileUpdate runs only after a
 * refresh.
 */
package all.documentreader.filereader.office.viewer.loadfile

import app.core2.AppHelper
import androidx.appcompat.app.b.DBDataRepo
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import kotlinx.coroutines.Job
import model.FileItem
import viewutils.ViewClickUtils
import java.io.File
import coroutineutils.CoroutineUtil

suspend fun LoadFileRepo.onFileChanged(tempJob: Job?, filePath: String) {
    // join sits outside the try, so cancellation while waiting reaches the caller instead of the
    // logger.
    tempJob?.join()
    try {
        val file = File(filePath)
        if (file.isFile && file.exists()) {
            var hasUpdatedCache = false
            synchronized(fileCache) {
                val fileCacheSize = fileCache.size
                for (i in 0 until fileCacheSize) {
                    if (i < fileCache.size) {
                        val d = fileCache[i]
                        if (d != null && d.path == file.path) {
                            val temp = FileItem.fromFile(file)
                            // The entry is changed in place rather than replaced, so anything
                            // holding this FileItem sees the new values.
                            d.update(temp)
                            d.favoriteId = DBDataRepo.getInstance(context).findFavoriteFileId(d)
                            d.recentId = DBDataRepo.getInstance(context).getRecentFileId(d)
                            ViewClickUtils.log(CoroutineUtil.decode("", "") + d)
                            hasUpdatedCache = true
                            break
                        }
                    }
                }
            }

            if (hasUpdatedCache) {
                loadFileUpdate()
            }
        }
    } catch (e: Throwable) {
        ErrorLogger.log(e, CoroutineUtil.decode("", ""))
    }
}
