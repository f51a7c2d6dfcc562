package app.featureloader.callback

import android.content.Context
import app.common.StorageInfo
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/** A running export of an office document to PDF: its stop flag, its cache folder and who hears its progress. */
class WpsExporter(val listener: FeatureLoadListener?) {
    private val cancelled = AtomicBoolean(false)

    @Volatile
    var isRunning = false

    fun isCancelled(): Boolean = cancelled.get()

    fun cancel() {
        cancelled.set(true)
        isRunning = false
    }

    /** The cache folder the PDF's pages are written in, or null when it can't be made. */
    fun createTempFile(context: Context): String? {
        val dir = File(context.cacheDir, "pdf_export")
        return if (dir.isDirectory || dir.mkdirs()) dir.absolutePath else null
    }

    /** Whether there is room (50 MB) to write the PDF. */
    fun canExport(): Boolean = StorageInfo().getAvailableBytes() > 50L * 1024 * 1024
}
