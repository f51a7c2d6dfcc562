package app.featureloader.callback

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.document.DocumentView

/**
 * The office screens' export of the open document to PDF. The engine stand-in shows text pages, so
 * each page's text is drawn on a page bitmap and written through [PdfDocument]. While [cancelled] is
 * set (the screen asks whether to stop) the export waits; [reset] goes on, [finish] stops it.
 */
class PageScroller {
    @JvmField @Volatile var cancelled = false
    @JvmField @Volatile var running = false
    /** The document is laid out to its end. */
    @JvmField var finished = false
    var listener: FeatureLoadListener? = null
    @Volatile private var stopped = false
    private val lock = Object()
    private val main = Handler(Looper.getMainLooper())

    fun convert(
        activity: Activity,
        view: DocumentView,
        sourcePath: String,
        outputPath: String,
        keepCopy: Boolean,
        callback: FeatureLoadListener,
    ) {
        listener = callback
        stopped = false
        running = true
        val pages = view.session.shownPages.toList()
        Thread {
            val result = try {
                write(activity, pages, outputPath)
            } catch (e: OutOfMemoryError) {
                1
            } catch (t: Throwable) {
                t.printStackTrace()
                0
            }
            running = false
            main.post {
                if (listener !== callback) return@post
                when {
                    stopped -> callback.onFinish()
                    result < 0 -> callback.onStart()
                    else -> callback.onStageChanged(result)
                }
            }
        }.start()
    }

    /** Writes [pages] to [outputPath]; -1 when written, else the failure's stage. */
    private fun write(activity: Activity, pages: List<String>, outputPath: String): Int {
        if (pages.isEmpty()) return 2
        val document = PdfDocument(activity, activity.cacheDir.absolutePath, outputPath)
        document.setDPI(72f)
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply { textSize = 12f; color = Color.BLACK }
        for ((index, text) in pages.withIndex()) {
            synchronized(lock) {
                while (cancelled && !stopped) lock.wait(100)
            }
            if (stopped) return -1
            val bitmap = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            canvas.translate(MARGIN, MARGIN)
            StaticLayout.Builder.obtain(text, 0, text.length, paint, PAGE_WIDTH - 2 * MARGIN.toInt())
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build().draw(canvas)
            document.beginPage(PAGE_WIDTH, PAGE_HEIGHT)
            document.finishPage(bitmap)
            bitmap.recycle()
            val progress = (index + 1) * 100 / pages.size
            main.post { listener?.onProgress(progress) }
        }
        document.save()
        return -1
    }

    /** Goes on after the screen's question. */
    fun reset() {
        cancelled = false
        update()
    }

    /** Wakes the export (the document laid out more, or the question was answered). */
    fun update() {
        synchronized(lock) { lock.notifyAll() }
    }

    fun refresh() = update()

    /** Stops the export; the listener hears onFinish. */
    fun finish() {
        stopped = true
        update()
    }

    fun release() {
        listener = null
        finish()
    }

    private companion object {
        const val PAGE_WIDTH = 595
        const val PAGE_HEIGHT = 842
        const val MARGIN = 36f
    }
}
