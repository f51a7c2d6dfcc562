package finder

import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfSearchPanel
import lib.pdfeditor.ZjPDFCore
import pdfcore.SearchResults

/**
 * Finds every place of a query in the open PDF through the PDF core's page search. [find] keeps the
 * hits in [SearchResults.instance] under a new handle and sets the [panel]'s current index to the hit
 * on screen ([SearchResults.current]), so the panel steps on from there. It keeps no position of an
 * earlier search to resume from, so it answers null (a kept position would be [handle, hit, hit count]).
 */
object SearchEngine {
    /** The core of the PDF on screen and its search panel (set when the panel is set up). */
    @JvmField var core: ZjPDFCore? = null
    @JvmField var panel: PdfSearchPanel? = null
    private var lastHandle = 0L

    fun find(query: String?, document: ZjPDFCore?): LongArray? {
        val pdf = document ?: core ?: return null
        if (query.isNullOrEmpty()) return null
        val matches = ArrayList<SearchResults>()
        for (page in 0 until pdf.countPages()) {
            for (box in pdf.searchPage(page, query)) {
                matches.add(SearchResults(query, page, arrayOf(box)))
            }
        }
        SearchResults.instance = SearchResults.Matches(++lastHandle, matches)
        val shown = SearchResults.current
        panel?.currentIndex = matches.indexOfFirst {
            shown != null && it.page == shown.page && it.query == shown.query && it.rects[0] == shown.rects[0]
        }.toLong()
        return null
    }
}
