/*
 * Moves the reader to the page chosen in the page-number dialog, converting its one-based page
 * number to a zero-based index.
 */
package app.pdf.convert

import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import app.dialog.PageNumberDialog

class PdfPageChangeListener(
    val activity: PDFToBeldeRaActivity,
) : PageNumberDialog.OnPageListener {
    override fun onPageSelected(page: Int) {
        activity.pdfView?.readerView?.setDisplayedViewIndex(page - 1)
    }

    override fun onCancelled() {}
}
