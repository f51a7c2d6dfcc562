/*
 * Converts a source file into a text file in the app's files directory, on the IO dispatcher.
 * First it checks the lowercased extension and builds the output path from the files directory and
 * a renamed file name. Then it creates the folder, removes any old output, and suspends while the
 * extractor reads an input stream and writes an output stream. The extractor subclass resumes the
 * caller with the output path when it finishes, and an exception resumes it with null.
 */
package all.documentreader.filereader.office.viewer.wps.rtf

import app.core2.AppHelper
import a0.StreamUtils
import android.content.Context
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import dd.RtfTextExtractor
import ed.StreamSource
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import k3.CoroutineLauncher
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import vh.CoroutineUtil
import kotlinx.coroutines.Dispatchers

class RtfProcesser {
    // Resumes the waiting coroutine with the output path once the extraction has finished
    private class ResultDelivery(
        private val continuation: Continuation<String?>,
        private val str: String
    ) : RtfTextExtractor() {
        override fun onFinished() {
            continuation.resume(str)
        }
    }

    suspend fun parseRtfFile2Txt(
        context: Context,
        srcFilePath: String
    ): String? = CoroutineLauncher.withContext(Dispatchers.IO) {
        val srcFile = File(srcFilePath)
        val isRtf = CoroutineUtil.getExtension(srcFile.name.lowercase(Locale.ROOT)) ==
            AppHelper.decodeString("", "")
        // A non-matching extension returns null before anything on disk is touched.
        if (!isRtf) return@withContext null
        val filesDir: File? = context.applicationContext?.filesDir
        val extractTxtFromRtfName = srcFile.name.replace(
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        // The files directory is checked only after the output name is built, and a missing
        // directory gives null.
        if (filesDir == null) return@withContext null
        var str: String
        try {
            val file2 = File(filesDir.toString() + AppHelper.decodeString("", ""))
            val file =
                File(filesDir.toString() + AppHelper.decodeString("", "") + extractTxtFromRtfName)
            if (!file2.exists()) {
                file2.mkdirs()
            }
            if (file.exists()) {
                file.delete()
            }
            str = file.absolutePath
        } catch (e: Exception) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
            return@withContext null
        }
        if (str.isEmpty()) return@withContext null
        // Links the callback-based extractor to the coroutine: the path comes back through
        // ResultDelivery.onFinished, not from this block's return value.
        return@withContext suspendCoroutine<String?> {
            val continuation = ResultDelivery(it, str)
            var fis: FileInputStream? = null
            var fos: FileOutputStream? = null
            try {
                fis = FileInputStream(srcFilePath)
                fos = FileOutputStream(str)
                continuation.convert(StreamSource(fis), fos, AppHelper.decodeString("", ""))

            } catch (e: Exception) {
                ErrorLogger.log(e, AppHelper.decodeString("", ""))
                it.resume(null)
                return@suspendCoroutine
            } finally {
                if (fis != null) {
                    StreamUtils.closeQuietly(fis)
                }
                if (fos != null) {
                    StreamUtils.closeQuietly(fos)
                }
            }
        }
    }
}
