package all.documentreader.filereader.office.viewer.wps.pdf.helper

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import lib.pdfeditor.SearchTask
import lib.pdfeditor.ZjPDFCore
import lib.zj.pdfeditor.PageView
import pdfcore.SearchResults

/**
 * The search panel's search: while pages are scanned the panel's wait view shows; a hit becomes
 * [SearchResults.current], its page is shown with its boxes marked; no hit tells the user so.
 */
class ZjPdfSearch2Helper2(
    @JvmField val panel: PdfSearchPanel,
    activity: JaldeTro2Activity,
    core: ZjPDFCore?
) : SearchTask(activity, core) {

    override fun onSearchProgress(page: Int, total: Int, forward: Boolean) {
        panel.scheduleShow()
    }

    override fun onSearchResult(searchResults: SearchResults?, singlePage: Boolean) {
        panel.hideWithDelay(false)
        SearchResults.current = searchResults
        if (searchResults == null) {
            panel.resultCount = 0L
            panel.currentIndex = -1L
            if (!singlePage) panel.showSearchMessage(false)
            return
        }
        panel.searchActive = true
        panel.searchPanel?.visibility = android.view.View.VISIBLE
        panel.resultCount = searchResults.rects.size.toLong()
        panel.currentIndex = 0L
        PdfSearchPanel.MatchState.lastPage = searchResults.page.toLong()
        // a page laid out later (the hit's page, not yet on screen) takes its marks from the store
        helpers.SearchStore.pageBoxes.put(searchResults.page, searchResults.rects)
        helpers.SearchStore.currentPage = searchResults.page
        val reader = panel.viewWrapper ?: return
        reader.setDisplayedViewIndex(searchResults.page)
        (reader.getPageView(searchResults.page) as? PageView)?.setSearchBoxes(searchResults.rects)
        reader.setCurrentSearchBoxIdx(panel.currentIndex)
        panel.resultText.text = "${panel.currentIndex + 1}/${panel.resultCount}"
    }
}
