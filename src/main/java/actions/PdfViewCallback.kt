/*
 * Query methods default to letting the reader go on: scrolling, swiping and popup dismissal
 * allowed, no tap or scroll blocked, not in select mode. EditorCallback in this package forwards a
 * page double tap here as onPageTap with isVideo false, so a screen that does not override
 * onPageTap ignores double taps.
 */
package actions

import android.view.View
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.ZjPDFCore
import lib.zj.pdfeditor.PageView
import reader.PageParam
import search.ReaderEvent

/**
 * What the PDF page wrapper, its reader view and its scroll handle tell the screen. Every event has
 * a default that does nothing, so a listener takes only the events it needs.
 */
interface PdfViewCallback {
    fun onReaderViewCreated(readerView: PDFReaderView) {}
    fun onReaderViewAdded() {}
    fun onPageWordCount(page: Int, wordCount: Int) {}
    fun onScrollHandleShown(shown: Boolean) {}
    fun setHandleVisible(visible: Boolean) {}
    fun onScrollChanged(position: Float) {}
    fun onRegionSelected(pageParam: PageParam?) {}
    fun onScrollStarted() {}
    /**
     * The default false leaves scrolling unblocked unless a screen overrides it.
     */
    fun shouldBlockScroll(): Boolean = false
    fun shouldConsumeTap(): Boolean = false
    fun onScrollEnded() {}
    fun onPageLongPress(pageView: View?) {}
    fun canScroll(): Boolean = true
    /**
     * A double tap reaches here through EditorCallback, always with isVideo false.
     */
    fun onPageTap(x: Float, y: Float, isVideo: Boolean) {}
    fun onSelectionCleared() {}
    fun onTouchUp() {}
    fun onBeforePageChange() {}
    /**
     * This query, like isSelectMode and isSwipeEnabled, returns a nullable Boolean; its default is
     * true.
     */
    fun canDismissPopup(): Boolean? = true
    fun onScrollStart() {}
    fun showPopupAt(x: Float, y: Float, isScrolling: Boolean) {}
    fun onBarsToggled(visible: Boolean) {}
    fun onSearchResultsUpdated() {}
    fun onPageChanged(page: Int) {}
    fun onCoreCreated(core: ZjPDFCore) {}
    fun onScrollUp() {}
    fun onScrollProgress(progress: Float) {}
    fun isSelectMode(): Boolean? = false
    fun onSingleTap(view: View) {}
    fun onNeedPassword(core: ZjPDFCore) {}
    fun onLoadFinish() {}
    fun onZoom() {}
    fun initCoreFailed() {}
    fun onTouchDown() {}
    fun onEditCountChanged(count: Int, activeCount: Int) {}
    fun onLinkClick(url: String?) {}
    fun onScrollDown() {}
    fun requestHideBars() {}
    fun onPageViewCreated(page: PageView) {}
    fun isSwipeEnabled(): Boolean? = true
    fun onReaderEvent(event: ReaderEvent?) {}
}
