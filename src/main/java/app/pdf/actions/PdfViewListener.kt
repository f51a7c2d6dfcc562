/*
 * Turns each PdfViewCallback event into a differently named hook that does nothing by default, so
 * an implementer overrides only the events it cares about. Most bridges below pass their arguments
 * through unchanged; the reader-view, scroll and lock bridges change the value on the way.
 */
package app.pdf.actions

import actions.PdfViewCallback
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfCallbackReaderView
import android.view.View
import app.pdf.selection.SelectionInfo
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.ZjPDFCore

/**
 * The PDF page wrapper's callback in the words of the convert screens: each [PdfViewCallback]
 * event the wrapper sends is handed to the matching event here.
 */
interface PdfViewListener : PdfViewCallback {
    fun onStatus(status: String?) {}
    fun onLoadingChanged(isLoading: Boolean) {}
    fun onPageRendered() {}
    fun onPageScrolled(page: Int, offset: Int) {}
    fun onLoadFinished() {}
    fun onViewShown() {}
    fun onInitCoreFailed() {}
    fun onScrolled(xOffset: Float, yOffset: Float, userInitiated: Boolean) {}
    fun onScaleChanged(scale: Float) {}
    fun onScrollEnd() {}
    fun onSelectionInfo(selection: SelectionInfo) {}
    fun onCoreReady(core: ZjPDFCore) {}
    fun onPasswordRequired(core: ZjPDFCore) {}
    fun onViewAttached(view: View) {}
    fun onReaderReady(view: PdfCallbackReaderView) {}
    fun onReaderReset() {}
    fun onReaderRefresh() {}
    fun isEditable(): Boolean = false
    /**
     * Both locks default to false, so through the bridges below swiping and scrolling stay allowed
     * until an implementer overrides them.
     */
    fun isSwipeLocked(): Boolean = false
    fun isScrollLocked(): Boolean = false

    override fun onLoadFinish() = onLoadFinished()
    override fun initCoreFailed() = onInitCoreFailed()
    override fun onCoreCreated(core: ZjPDFCore) = onCoreReady(core)
    override fun onNeedPassword(core: ZjPDFCore) = onPasswordRequired(core)
    /**
     * A reader view of any other PDFReaderView type is dropped, so onReaderReady is not called for
     * it.
     */
    override fun onReaderViewCreated(readerView: PDFReaderView) {
        (readerView as? PdfCallbackReaderView)?.let { onReaderReady(it) }
    }
    override fun onReaderViewAdded() = onViewShown()
    override fun onScrollEnded() = onScrollEnd()
    /**
     * The single position becomes a vertical offset with x 0, and the move always counts as
     * user-initiated: onScrollChanged(120f) reaches onScrolled(0f, 120f, true).
     */
    override fun onScrollChanged(position: Float) = onScrolled(0f, position, true)
    /**
     * The declared type allows null, but this bridge only returns true or false.
     */
    override fun isSwipeEnabled(): Boolean? = !isSwipeLocked()
    override fun canScroll(): Boolean = !isScrollLocked()
    override fun onPageViewCreated(page: lib.zj.pdfeditor.PageView) = onViewAttached(page)
}
