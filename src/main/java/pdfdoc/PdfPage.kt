package pdfdoc

import android.graphics.RectF
import pdfgeom.PageSize
import pdfimage.ImageDrawable

/**
 * One page of a [PdfDocumentWriter]: its size and the images a [PdfPageContent] drew on it (each
 * with its box, from the top left corner), placed when the document is written.
 */
class PdfPage(val size: PageSize) {
    internal val images = ArrayList<Pair<ImageDrawable, RectF>>()
}
