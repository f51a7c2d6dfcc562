package app.featureloader.callback

import android.graphics.Bitmap
import android.graphics.Color
import export.ExportCanvas

/**
 * Draws one page of a [PdfDocument]: the views draw into [bitmap] between [begin] and [finish],
 * then the bitmap becomes the page.
 */
class BitmapCanvas(val bitmap: Bitmap, val document: PdfDocument) : ExportCanvas(bitmap) {

    fun begin(width: Int, height: Int, rotation: Int) {
        document.beginPage(width, height)
        drawColor(Color.WHITE)
    }

    fun finish() {
        document.finishPage(bitmap)
    }
}
