/*
 * Gives each home tab its title by position: 0 is recent files and any other position is
 * bookmarks.
 */
package listener

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.main.HomeFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Names the home tab's two pages: recent files first, then bookmarks. */
class HomeTabConfigurationStrategy(
    private val fragment: HomeFragment,
    private val type: Int
) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = fragment.getString(if (position == 0) R.string.home_tab_recent else R.string.home_tab_bookmarks)
        // The fragment styles the tab from its current selected state.
        fragment.selectTabItem(tab, tab.isSelected)
    }
}
