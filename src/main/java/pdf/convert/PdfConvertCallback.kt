/*
 * Connects ConvertCore's callback events to the suspended conversion coroutine and to the progress
 * display. Canceled, exception, failed and success events each log a message and resume scope with
 * their own ConvertOutcome. onFailed first calls DynamicLoaderHelper.deleteNorreVex. onFinally and
 * onMessage only log and never resume scope. onProgress posts a ProgressRunnable to task.handler,
 * which rescales converter progress and passes it to dispatcher.reportProgress.
 */
package pdf.convert

import android.content.Context
import androidx.appcompat.libconvert.ConvertCore
import app.base.CallbackDispatcher
import app.callbacks2.MultiDispatcher
import app.callbacks2.RequestDispatcher
import app.core2.AppHelper
import app.norrevex.DynamicLoaderHelper
import app.coroutines2.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import logging.Logger2
import dratetro.PdfToWordHelper.ConvertOutcome
import dratetro.PdfToWordHelper.ConvertOutcome.CancelError
import dratetro.PdfToWordHelper.ConvertOutcome.ConvertError
import dratetro.PdfToWordHelper.ConvertOutcome.ExceptionError
import dratetro.PdfToWordHelper.ConvertOutcome.PasswordStatus
import java.io.File

/** ConvertCallback for PDF to Word conversion */
class PdfConvertCallback(
    val task: PdfToWordConverter,
    val dispatcher: PdfToWordTask,
    val scope: CancellableContinuation<ConvertOutcome>,
    val outputFile: File,
    val context: Context
) : ConvertCore.ConvertCallback {
    override fun onCanceled(fileId: String?, message: String?) {
        val sb = StringBuilder()
        CallbackDispatcher.appendDecoded("", "", fileId, sb)
        sb.append(AppHelper.decodeString("", ""))
        sb.append(message)
        Logger2.log(sb.toString())
        // The outcome carries a decoded string, not the converter's message, which only reaches
        // the log.
        scope.resumeSafely(CancelError(AppHelper.decodeString("", "")))
    }

    override fun onException(extra: String?, fileId: String?, e: Exception?) {
        val sb = StringBuilder()
        CallbackDispatcher.appendDecoded("", "", extra, sb)
        CallbackDispatcher.appendDecoded("", "", fileId, sb)
        sb.append(AppHelper.decodeString("", ""))
        sb.append(e)
        Logger2.log(sb.toString())
        // The exception is passed as received, so the outcome may hold null.
        scope.resumeSafely(ExceptionError(e))
    }

    override fun onFailed(fileId: String?, extra: String?, errorInfo: ConvertCore.ConvertResult?) {
        // The deletion runs before the failure is logged and before the waiting coroutine resumes.
        DynamicLoaderHelper.deleteNorreVex(context)
        val sb = StringBuilder()
        CallbackDispatcher.appendDecoded("", "", fileId, sb)
        CallbackDispatcher.appendDecoded("", "", extra, sb)
        sb.append(AppHelper.decodeString("", ""))
        sb.append(errorInfo?.value)
        Logger2.log(sb.toString())
        scope.resumeSafely(ConvertError(errorInfo))
    }

    /**
     * The outcome is never delivered from here; the caller depends on one of the other callbacks
     * resuming scope.
     */
    override fun onFinally(fileId: String?, extra: String?, errorInfo: ConvertCore.ConvertResult?) {
        val sb = StringBuilder()
        CallbackDispatcher.appendDecoded("", "", fileId, sb)
        CallbackDispatcher.appendDecoded("", "", extra, sb)
        sb.append(AppHelper.decodeString("", ""))
        sb.append(errorInfo?.value)
        Logger2.log(sb.toString())
    }

    override fun onMessage(message: String?) {
        Logger2.log(AppHelper.decodeString("", "") + message)
    }

    override fun onProgress(stages: ConvertCore.Stages, current: Int, total: Int) {
        val progressSb = StringBuilder()
        RequestDispatcher.appendFormattedInt("", "", progressSb, current)
        MultiDispatcher.appendTrailingInt("", "", progressSb, total)
        // The scaling runs on task.handler's looper, not in the converter's callback.
        task.handler.post(ProgressRunnable(dispatcher, current, total))
    }

    override fun onSuccess(fileId: String?, p1: String?, data: ConvertCore.ConvertData?) {
        val sb = StringBuilder()
        CallbackDispatcher.appendDecoded("", "", fileId, sb)
        CallbackDispatcher.appendDecoded("", "", p1, sb)
        sb.append(AppHelper.decodeString("", ""))
        sb.append(data?.words)
        Logger2.log(sb.toString())
        // The word count falls back to 0 when data or its words are null, and the path is always
        // outputFile's absolute path.
        scope.resumeSafely(PasswordStatus(outputFile.absolutePath, data?.words ?: 0))
    }

    private class ProgressRunnable(
        private val dispatcher: PdfToWordTask,
        private val current: Int,
        private val total: Int
    ) : Runnable {
        override fun run() {
            // Conversion covers the range from 30 to 100 percent
            val percentage = (current * 100.0f / total * 0.7 + 30).toInt()
            dispatcher.reportProgress(percentage)
        }
    }
}
