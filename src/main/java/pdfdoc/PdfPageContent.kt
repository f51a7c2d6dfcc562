package pdfdoc

import android.graphics.Paint
import pdfimage.ImageDrawable
import java.io.Closeable

/**
 * Draws on [page] of [document]; x and y are PDF points from the page's top left corner.
 */
class PdfPageContent(val document: PdfDocumentWriter, val page: PdfPage) : Closeable {
    private var closed = false

    fun drawImage(image: ImageDrawable, x: Float, y: Float, width: Float, height: Float) {
        check(!closed) { "content closed" }
        val box = image.bounds(x, y, width, height)
        page.drawings.add { canvas ->
            val bitmap = image.decode()
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, box, Paint(Paint.FILTER_BITMAP_FLAG))
                bitmap.recycle()
            }
        }
    }

    override fun close() {
        closed = true
    }
}
