package pdfimage

import android.graphics.RectF
import pdfdoc.PdfDocumentWriter
import pdfmode.ImageScaleMode
import pdfnames.PdfPageSize
import java.io.InputStream

/**
 * An encoded image to draw on a page of [document]: its bytes are read from [input] at once (the
 * caller closes the stream); [width] and [height] are its pixel size.
 */
class ImageDrawable(
    val document: PdfDocumentWriter,
    input: InputStream,
    val format: PdfPageSize,
    val width: Int,
    val height: Int,
    val scaleMode: ImageScaleMode
) {
    val bytes: ByteArray = input.readBytes()

    /** The part of the box [x], [y], [w], [h] that the image covers. */
    fun bounds(x: Float, y: Float, w: Float, h: Float): RectF {
        if (scaleMode != ImageScaleMode.FIT || width <= 0 || height <= 0) return RectF(x, y, x + w, y + h)
        val scale = minOf(w / width, h / height)
        val dw = width * scale
        val dh = height * scale
        val left = x + (w - dw) / 2
        val top = y + (h - dh) / 2
        return RectF(left, top, left + dw, top + dh)
    }
}
