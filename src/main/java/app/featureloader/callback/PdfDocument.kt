package app.featureloader.callback

import android.content.Context
import android.graphics.Bitmap
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import java.io.File

/**
 * A PDF being written to [pdfFilePath] (over pdfbox-android, as the PDF core): each page is drawn
 * into a bitmap by a [BitmapCanvas] and then placed on its own page. [setDPI] says how many bitmap
 * pixels make an inch: at 72 one pixel is one PDF point.
 */
class PdfDocument(val context: Context, val cacheDir: String, val pdfFilePath: String) {

    init {
        PDFBoxResourceLoader.init(context.applicationContext)
    }

    private val document = PDDocument()
    private var page: PDPage? = null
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
        val next = PDPage(PDRectangle(Math.max(1f, width * 72f / dpi), Math.max(1f, height * 72f / dpi)))
        document.addPage(next)
        page = next
        totalPages++
    }

    /** Puts [bitmap] over the whole begun page and ends the page. */
    fun finishPage(bitmap: Bitmap?) {
        val current = page ?: return
        page = null
        if (bitmap != null) {
            val image = LosslessFactory.createFromImage(document, bitmap)
            val box = current.mediaBox
            PDPageContentStream(document, current).use { it.drawImage(image, 0f, 0f, box.width, box.height) }
            filledPages++
        }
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
            document.save(File(pdfFilePath))
            written = true
        }
        document.close()
    }

    fun close() = save()
}
