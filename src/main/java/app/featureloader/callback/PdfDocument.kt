package app.featureloader.callback

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import java.io.File
import java.io.FileOutputStream

/**
 * A PDF being written to [pdfFilePath] (over Android's PdfDocument): each page is drawn into a
 * bitmap by a [BitmapCanvas] and then placed on its own page. [setDPI] says how many bitmap pixels
 * make an inch: at 72 one pixel is one PDF point.
 */
class PdfDocument(val context: Context, val cacheDir: String, val pdfFilePath: String) {

    private val document = android.graphics.pdf.PdfDocument()
    private var page: android.graphics.pdf.PdfDocument.Page? = null
    private var dpi = 96f
    private var written = false

    /** The pages begun and the pages given their content. */
    var totalPages = 0
        private set
    var filledPages = 0
        private set

    /** The document's settings (this document itself). */
    val pdfCore: PdfDocument? get() = this

    fun setDPI(dpi: Float) {
        if (dpi > 0f) this.dpi = dpi
    }

    /** Begins a page for a bitmap of [width] x [height] pixels. */
    fun beginPage(width: Int, height: Int) {
        finishPage(null)
        val w = Math.max(1, Math.round(width * 72f / dpi))
        val h = Math.max(1, Math.round(height * 72f / dpi))
        page = document.startPage(android.graphics.pdf.PdfDocument.PageInfo.Builder(w, h, totalPages + 1).create())
        totalPages++
    }

    /** Puts [bitmap] over the whole begun page and ends the page. */
    fun finishPage(bitmap: Bitmap?) {
        val current = page ?: return
        if (bitmap != null) {
            val info = current.info
            current.canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height),
                RectF(0f, 0f, info.pageWidth.toFloat(), info.pageHeight.toFloat()), null)
            filledPages++
        }
        document.finishPage(current)
        page = null
    }

    /** Ends a page left open, so that what is written can be saved. */
    fun open(readOnly: Boolean) {
        finishPage(null)
    }

    /** Writes the pages to [pdfFilePath]. */
    fun save() {
        finishPage(null)
        if (!written) {
            File(pdfFilePath).parentFile?.mkdirs()
            FileOutputStream(pdfFilePath).use { document.writeTo(it) }
            written = true
        }
        document.close()
    }

    fun close() = save()
}
