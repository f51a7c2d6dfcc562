package tabconfig

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** The debug panel's tabs: each tab shows the panel's title of its page. */
class TabConfigStrategy(private val activity: DebActivity) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = activity.titles.getOrNull(position) ?: ""
    }
}
