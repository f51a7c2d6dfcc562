/*
 * Copies a default file through FileManagerRepo and copies it again through MediaCopier. It then
 * opens PdfConvertSuccessActivity on the main thread, passing the first copy as a File and the
 * second copy's result.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import app.core2.AppHelper
import app.filedata.FileManagerRepo
import app.media.MediaCopier as PdfResultHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class OpenPdfCoroutine(private val activity: DebActivity) {

    /**
     * The copying runs on the caller's dispatcher; only the activity launch is moved to Main. A
     * null path is passed to the copier as an empty string.
     */
    suspend fun openPdf() {
        val instance = FileManagerRepo.getInstance(activity)
        val fileName = AppHelper.decodeString("", "")
        val path = instance.copyDefaultFile(fileName)
        val target = PdfResultHelper.copy(activity,path.orEmpty(),"")
        // 前台线程：跳转
        withContext(Dispatchers.Main) {
            val file = File(path ?: AppHelper.decodeString("", ""))
            PdfConvertSuccessActivity.openResult(activity, file, target,true)
        }
    }

}
