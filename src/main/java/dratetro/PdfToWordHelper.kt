/*
 * Keeps one shared PdfToWordConverter and the operations around it. startConvert creates the
 * converter on first use and delegates to it. cancelConversion deletes the converter's output
 * file, force-cancels, flags unzip as aborted, clears its handler queue and drops the reference.
 * saveToLocal copies a finished Word file into the app cache folder, hands it to MediaFileSaver,
 * deletes both copies and reports a path with a status code. The sealed classes and the listener
 * carry outcomes, auth states and progress events.
 */
package dratetro

import android.app.Activity
import androidx.appcompat.libconvert.ConvertCore
import androidx.appcompat.libconvert.b_2
import dratetro.SaveCallback
import app.core2.AppHelper
import app.coroutines2.resumeSafely
import app.norrevex.DynamicLoaderHelper
import app.storage2.MediaFileSaver
import app.ui2.BaseActivity
import files.FileNameUtils
import logging.Logger2
import model.FileItem
import pdf.convert.PdfToWordConverter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object PdfToWordHelper {

    /**
     * Shared with IsEnoughRamCoroutine, which waits on its running flag, and with
     * StartConvertCoroutine, which creates it when null.
     */
    var converter: PdfToWordConverter? = null

    fun cancelConversion(context: Activity) {
        converter?.apply {
            if (file != null && file!!.exists()) {
                file?.delete()
            }

            b_2.c(context.applicationContext).cancelForce()
            DynamicLoaderHelper.unzipAborted.set(true)

            val queue = handler

            // Passing null removes every pending callback and message on the converter's handler,
            // so nothing queued runs after cancellation.
            queue.removeCallbacksAndMessages(null)
        }

        // Cleared last, so the next startConvert or StartConvertCoroutine builds a fresh
        // converter.
        converter = null
    }

    /**
     * Resumes with (path, code): ("", 5) when the Word file is missing, ("", 2) on every failure,
     * and (saved path or "", 2) on success. Callers must therefore check the path, not the code,
     * to tell success.
     */
    suspend fun saveToLocal(context: BaseActivity, fileWord: File, fileName: String) =
        suspendCancellableCoroutine<Pair<String, Int>> { continuation ->

            context.launch(Dispatchers.IO) {
                try {
                    val isExist = withContext(Dispatchers.IO) {
                        fileWord.exists()
                    }
                    if (!isExist) {
                        continuation.resumeSafely(Pair("", 5))
                        return@launch
                    }

                    val outputFile = File(MediaFileSaver.getAppFolderPath(context, MediaFileSaver.cacheFolderName))
                    // A plain file sitting at the cache path is removed so mkdirs can create a
                    // directory there.
                    if (outputFile.isFile) outputFile.delete()
                    outputFile.mkdirs()
                    val file = File(outputFile.absoluteFile.toString() + File.separator + fileName + AppHelper.decodeString("", ""))

                    // Fails with code 2 if the parent directory still cannot be created.
                    if (file.parentFile != null && !(file.parentFile?.exists()?:false)) {
                        if (file.parentFile?.mkdirs() == false) {
                            Logger2.log(AppHelper.decodeString("", "") + file.parentFile?.absolutePath)
                            continuation.resumeSafely(Pair("", 2))
                            return@launch
                        }
                    }

                    if (file.exists()) {
                        file.delete()
                    }

                    file.createNewFile()

                    // overwrite = true lets the copy replace the empty file created just above.
                    fileWord.copyTo(file, true)

                    Logger2.log(AppHelper.decodeString("", "") + fileWord.absolutePath + AppHelper.decodeString("", "") + file.absolutePath)
                    MediaFileSaver.saveFileWithUniqueName(
                        context,
                        file,
                        AppHelper.decodeString("", ""),
                        object : SaveCallback {
                            override fun onError(e: Exception) {
                                fileWord.delete()
                                file.delete()
                                continuation.resumeSafely(Pair("", 2))
                            }

                            override fun onResult(resultFilePath: String?) {
                                Logger2.log(AppHelper.decodeString("", "") + file.absolutePath + AppHelper.decodeString("", "") + resultFilePath)

                                // The source Word file and the cache copy are both deleted once
                                // MediaFileSaver reports, whether it succeeded or failed.
                                fileWord.delete()
                                file.delete()

                                continuation.resumeSafely(Pair(resultFilePath ?: "", 2))
                            }
                        })
                } catch (e: Exception) {
                    // Any exception, including one from the copy, ends with an empty path and code
                    // 2.
                    Logger2.log(AppHelper.decodeString("", "") + e.message)
                    continuation.resumeSafely(Pair("", 2))
                }
            }

        }

    suspend fun startConvert(activity: BaseActivity, file: FileItem, authState: Pair<Int, String>, callback: ConvertListener) {
        // An existing converter is reused unless cancelConversion cleared it.
        if (converter == null) converter = PdfToWordConverter()
        converter?.convert(activity, file, authState, callback)
    }

    /** How a conversion ended: PasswordStatus carries the written file's path and its word count. */
    sealed class ConvertOutcome {
        /**
         * PasswordStatus holds a password string and a page count, the same pair
         * AuthState.Unlocked holds.
         */
        data class PasswordStatus(val password: String, val pageCount: Int) : ConvertOutcome()
        data class CancelError(val message: String) : ConvertOutcome()
        data class TextResult(val text: String) : ConvertOutcome()
        data class ConvertError(val result: ConvertCore.ConvertResult?) : ConvertOutcome()
        data class ExceptionError(val exception: Exception?) : ConvertOutcome()
    }

    /**
     * PdfStatusCoroutine resumes with Idle on confirm and with Unlocked after a password is
     * accepted.
     */
    sealed class AuthState {
        data object Idle : AuthState()
        data object Pending : AuthState()
        data class Unlocked(val pageCount: Int, val password: String) : AuthState()
    }

    /** A conversion's events: onPageCount(code) when it failed, onUnlocked(pages, Word file path) when written. */
    interface ConvertListener {
        /**
         * Passes a fixed 150L as the current-page progress, so implementers receive progress
         * through onProgress.
         */
        fun reportProgress(pageIndex: Int) {
            onProgress(pageIndex, 150L)
        }
        fun onPageCount(code: Int)
        fun onProgress(pageIndex: Int, currentPageProgress: Long)
        /**
         * Receives a page count and a password string.
         */
        fun onUnlocked(pageCount: Int, password: String)
    }
}
