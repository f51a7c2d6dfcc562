package pdfdoc

import android.graphics.Canvas
import pdfgeom.PageSize

/**
 * One page of a [PdfDocumentWriter]: its size and what a [PdfPageContent] drew on it, replayed when
 * the document is written.
 */
class PdfPage(val size: PageSize) {
    internal val drawings = ArrayList<(Canvas) -> Unit>()
}
