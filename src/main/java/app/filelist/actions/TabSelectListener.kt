/*
 * Forwards tab selection changes to the fragment's styleTab, passing true for the newly selected
 * tab and false for the one left. Reselecting a tab does nothing.
 */
package app.filelist.actions

import com.google.android.material.tabs.TabLayout

/**
 * Tab selection listener for TabLayout
 */
class TabSelectListener(val fragment: AllFilesFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        fragment.styleTab(tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        fragment.styleTab(tab, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
