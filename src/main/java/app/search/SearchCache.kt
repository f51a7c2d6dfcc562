package app.search

import pdfcore.SearchResults

/** Search hits of the open PDF by page; emptied when the screen's document core is replaced. */
object SearchCache {
    @JvmField
    val results = HashMap<Int, SearchResults>()
}
