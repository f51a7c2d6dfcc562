package app.filelist.actions

import com.google.android.material.tabs.TabLayout

/**
 * Tab selection listener for TabLayout
 */
class TabSelectListener(val fragment: AllFilesFragment) : TabLayout.d_2 {

    override fun a(tab: TabLayout.Tab) {
        fragment.styleTab(tab, true)
    }

    override fun b(tab: TabLayout.Tab) {
        fragment.styleTab(tab, false)
    }
}
