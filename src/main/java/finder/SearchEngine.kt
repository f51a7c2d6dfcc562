package finder

import lib.pdfeditor.ZjPDFCore
import pdfcore.SearchResults

/**
 * Finds every place of a query in the open PDF through the PDF core's page search. The hits are
 * kept in [SearchResults.instance] under a new handle; [find] answers [handle, first hit (-1: none), hit count].
 */
object SearchEngine {
    /** The core of the PDF on screen (set when its search panel is set up). */
    @JvmField var core: ZjPDFCore? = null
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
        val handle = ++lastHandle
        SearchResults.instance = SearchResults.Matches(handle, matches)
        return longArrayOf(handle, if (matches.isEmpty()) -1L else 0L, matches.size.toLong())
    }
}
