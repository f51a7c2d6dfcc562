package pdf.convert

import android.os.Handler
import android.os.Looper
import androidx.appcompat.libconvert.b_2
import app.ui2.BaseActivity
import dratetro.PdfToWordHelper
import dratetro.PdfToWordHelper.ConvertOutcome
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import model.FileItem

/**
 * One PDF to Word conversion through the converter library ([b_2]). [PdfToWordTask] times the
 * stages and hands the events to the screen's listener on [handler]: onUnlocked(pages, output path) when
 * written, onPageCount(code) when not.
 */
class PdfToWordConverter {
    val handler = Handler(Looper.getMainLooper())
    /** The Word file being written. */
    var file: File? = null
    val cancelled = AtomicBoolean(false)
    val running = AtomicBoolean(false)
    var startTime = 0L
    var extractEndTime = 0L
    var convertStartTime = 0L
    var convertEndTime = 0L

    /** [authState]: the PDF's page count and its password ("" for none). */
    suspend fun convert(
        activity: BaseActivity,
        source: FileItem,
        authState: Pair<Int, String>,
        callback: PdfToWordHelper.ConvertListener
    ) {
        cancelled.set(false)
        running.set(true)
        startTime = System.currentTimeMillis()
        val dispatcher = PdfToWordTask(this, activity, callback)
        val output = File(activity.cacheDir, File(source.path).nameWithoutExtension + ".docx")
        file = output
        val outcome = try {
            withContext(Dispatchers.IO) {
                suspendCancellableCoroutine<ConvertOutcome> { cont ->
                    convertStartTime = System.currentTimeMillis()
                    b_2.c(activity.applicationContext).convert(
                        source.path, output.absolutePath,
                        PdfConvertCallback(this@PdfToWordConverter, dispatcher, cont, output, activity)
                    )
                }
            }
        } finally {
            convertEndTime = System.currentTimeMillis()
            running.set(false)
        }
        if (cancelled.get()) return
        when (outcome) {
            is ConvertOutcome.PasswordStatus -> dispatcher.onUnlocked(authState.first, outcome.password)
            is ConvertOutcome.ExceptionError -> dispatcher.onPageCount(0)
            else -> dispatcher.onPageCount(3)
        }
    }

    /** [stop] true asks the running conversion to stop; false lets it go on. */
    fun cancel(stop: Boolean) {
        cancelled.set(stop)
    }
}
