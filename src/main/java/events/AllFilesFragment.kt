package events

import lib.pdfeditor.PDFReaderView

/** A scroll handle beside the PDF reader: follows the scroll ratio and binds to the reader view. */
interface AllFilesFragment {
    fun setScroll(position: Float)
    fun setupLayout(pdfView: PDFReaderView)
}
