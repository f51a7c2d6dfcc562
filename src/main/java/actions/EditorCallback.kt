package actions

import all.documentreader.filereader.office.viewer.wps.pdf.scroll.ZjScrollHandle
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper
import android.view.View
import lib.pdfeditor.PDFReaderView

/**
 * The wrapper's listener for double taps on a page and for the scroll handle showing or hiding:
 * both are handed to the wrapper's [PdfViewCallback].
 */
class EditorCallback(@JvmField val wrapper: PdfViewWrapper) :
    PDFReaderView.DoubleClickListener, ZjScrollHandle.HideShowListener {

    override fun onDoubleClick(pageView: View, x: Float, y: Float) {
        wrapper.pdfViewCallback?.onPageTap(x, y, false)
    }
}
