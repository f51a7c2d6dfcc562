package all.documentreader.filereader.office.viewer.wps.wps.search

/** Hears an office document search: the first hit of [keyword], then the number of hits. */
interface SearchCallback {
    fun onSearchResultFound(keyword: String?)

    fun onSearchResultCountChecked(keyword: String?, resultCount: Int)
}
