/*
 * The contract by which the PDF screen reports events to its listener: loading, password, search
 * hits, paging, toolbar, annotations, links, hit tests, scrolling and view attachment. None of the
 * nineteen methods has a default body, so every implementer must define each one.
 */
package reader

import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.ZjPDFCore
import lib.zj.pdfeditor.Hit

/** What the PDF screen tells its reader listener: load, search, paging and tool-bar events. */
interface ReaderListener {
    fun onReset()
    fun onTouchStart()
    fun onPasswordRequired(core: ZjPDFCore)
    fun onLongPress()
    fun onLoadFinished()
    fun onDocumentChanged()
    fun onCoreInitFailed()
    fun onSearchHitsUpdated(page: Int)
    fun onToolbarVisibilityChanged(visible: Boolean)
    fun onPageChanged(page: Int)
    fun onAnnotationStateChanged(selectedCount: Int, annotationCount: Int)
    fun onLinkTapped(url: String?)
    fun onCoreLoaded(core: ZjPDFCore)
    fun onSearchOpened()
    fun onSearchClosed()
    fun onToggleTopBar()
    fun onHitTested(hit: Hit)
    fun onScrollRatioChanged(ratio: Float)
    fun onReaderViewAttached(readerView: PDFReaderView)
}
