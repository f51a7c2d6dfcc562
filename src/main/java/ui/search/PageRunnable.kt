package ui.search

import all.documentreader.filereader.office.viewer.main.SearchFragment

/** Posted when a result tab is selected: the search results are loaded again for it while it is still the tab shown. */
internal class PageRunnable(val fragment: SearchFragment, val position: Int, val kind: Int) : Runnable {
    override fun run() {
        if (fragment.isAdded && fragment.currentTabIndex == position) fragment.refreshData()
    }
}
