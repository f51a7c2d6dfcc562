package all.documentreader.filereader.office.viewer.loadfile

import app.core2.AppHelper
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import kotlinx.coroutines.Job
import java.io.File

suspend fun LoadFileRepo.onFileCreate(tempJob: Job?, filePath: String) {
    try {
        tempJob?.join()
        val file = File(filePath)
        if (file.isFile && file.exists() && addCachedFile(file) != null) {
            loadFileUpdate()
        }
    } catch (e: Throwable) {
        ErrorLogger.log(e, AppHelper.decodeString("", ""))
    }
}
