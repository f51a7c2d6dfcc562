package app.featureloader.callback

import android.util.Size
import android.view.View
import app.document.DocumentView
import lib.android.wps.system.ReaderSession
import lib.android.wps.system.DocumentFrame

/** Members the office-to-PDF export calls under these names. */

/** The document's reader session. */
val DocumentView.reader: ReaderSession get() = session

/** The size of the document's first page as laid out, or null before the layout. */
fun DocumentFrame.getFirstPageSize(): Size? =
    listView.getPageItem(0)?.takeIf { it.width > 0 && it.height > 0 }?.let { Size(it.width, it.height) }

/** Draws the document's first page as one page of [canvas]'s PDF. */
fun DocumentView.drawTo(canvas: BitmapCanvas, exporter: WpsExporter) {
    val frame = session.getView() as? DocumentFrame ?: return
    val page: View = frame.listView.getPageItem(0)?.takeIf { it.width > 0 && it.height > 0 } ?: return
    exporter.isRunning = true
    canvas.begin(canvas.bitmap.width, canvas.bitmap.height, 0)
    canvas.scale(canvas.bitmap.width.toFloat() / page.width, canvas.bitmap.height.toFloat() / page.height)
    page.draw(canvas)
    canvas.finish()
    exporter.isRunning = false
}

/** Pages written so far, and the pages to write. */
val PdfDocument.pageIndex: Int get() = filledPages
val PdfDocument.pageCount: Int get() = totalPages

/** Ends the open page. */
fun PdfDocument.flushPage(readOnly: Boolean) = open(readOnly)

/** Writes the pages so far. */
fun PdfDocument.nextPage() = save()

/** Writes the PDF. */
fun PdfDocument.finish() = close()

/** The document holds nothing once written; there is nothing left to free. */
fun PdfDocument.release() {}
