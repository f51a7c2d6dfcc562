/*
 * Waits for tempJob, if any, then rebuilds fileCache without the entries whose path matches an
 * item in needDeleteFileModelList, and calls loadFileUpdate. Errors are logged, not rethrown.
 */
package all.documentreader.filereader.office.viewer.loadfile

import app.core2.AppHelper
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import kotlinx.coroutines.Job
import model.FileItem
import coroutineutils.CoroutineUtil

suspend fun LoadFileRepo.deleteFileList(tempJob: Job?, needDeleteFileModelList: List<FileItem>) {
    try {
        tempJob?.join()
        val tempList = ArrayList<FileItem>()
        synchronized(fileCache) {
            val fileCacheSize = fileCache.size
            for (i in 0 until fileCacheSize) {
                if (i < fileCache.size) {
                    val d = fileCache[i]
                    // An entry is kept only when no item shares its path. For example, cached
                    // paths a, b, c and a list holding b leave a, c in their original order.
                    val isNeeded = needDeleteFileModelList.findLast { it.path == d.path } == null
                    if (isNeeded) {
                        tempList.add(d)
                    }
                }
            }

            // Clearing and refilling happen under the same lock, so code that also locks fileCache
            // never sees a partly rebuilt list.
            fileCache.clear()
            fileCache.addAll(tempList)
        }

        loadFileUpdate()
    } catch (e: Throwable) {
        ErrorLogger.log(e, CoroutineUtil.decode("", ""))
    }
}
