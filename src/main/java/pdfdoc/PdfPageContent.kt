package pdfdoc

import pdfimage.ImageDrawable
import java.io.Closeable

/**
 * Draws on [page] of [document]; x and y are PDF points from the page's top left corner.
 */
class PdfPageContent(val document: PdfDocumentWriter, val page: PdfPage) : Closeable {
    private var closed = false

    fun drawImage(image: ImageDrawable, x: Float, y: Float, width: Float, height: Float) {
        check(!closed) { "content closed" }
        page.images.add(image to image.bounds(x, y, width, height))
    }

    override fun close() {
        closed = true
    }
}
