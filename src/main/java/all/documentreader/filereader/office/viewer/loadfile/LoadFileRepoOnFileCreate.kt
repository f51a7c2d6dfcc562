/*
 * Waits for tempJob and checks that filePath names an existing regular file. It then adds the file
 * through addCachedFile and calls loadFileUpdate only when that call returns non-null. Errors are
 * logged.
 */
package all.documentreader.filereader.office.viewer.loadfile

import app.core2.AppHelper
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import kotlinx.coroutines.Job
import java.io.File
import coroutineutils.CoroutineUtil

suspend fun LoadFileRepo.onFileCreate(tempJob: Job?, filePath: String) {
    try {
        tempJob?.join()
        val file = File(filePath)
        if (file.isFile && file.exists() && addCachedFile(file) != null) {
            loadFileUpdate()
        }
    } catch (e: Throwable) {
        ErrorLogger.log(e, CoroutineUtil.decode("", ""))
    }
}
