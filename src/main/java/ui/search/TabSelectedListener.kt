/*
 * Styles the tabs of a SearchFragment's TabLayout: the selected tab gets a custom view with its
 * own text and color, and an unselected tab loses it. Each selection stores its index as
 * initialTabIndex. Restyling happens only when that index matches currentTabIndex, which
 * PageSelectedListener sets on page change.
 */
package ui.search

import all.documentreader.filereader.office.viewer.main.SearchFragment

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.google.android.material.tabs.TabLayout

internal class TabSelectedListener(val fragment: SearchFragment, val activity: FragmentActivity, val isDarkTheme: Boolean) : TabLayout.OnTabSelectedListener {
    override final fun onTabSelected(tab: TabLayout.Tab?) {
        val instance = fragment

        // Positions 1 to 6 map to themselves; every other position, including a null tab's default
        // of 0, maps to 0.
        val tabIndex = when (tab?.position ?: 0) {
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                6 -> 6
                else -> 0
            }

        // Store the selected tab index
        instance.initialTabIndex = tabIndex
        // Restyle the tab only when it is the current page
        if (tabIndex != instance.currentTabIndex) {
            return
        }

        if (tab != null) {
            // The custom view is inflated only if absent; onTabUnselected removes it again.
            if (tab.customView == null) {
                tab.setCustomView(2131493074)
            }

            val customView = tab.customView
            val textView = customView?.findViewById<AppCompatTextView>(2131298527)
            textView?.setText(tab.text)

            // The text appearance is applied before the color, so any color it sets is replaced
            // below.
            textView?.setTextAppearance(activity, 2131820872)
            // Uses the same per-tab colors as PageSelectedListener, with one color for all tabs in
            // dark theme.
            var resId = when (tab.position) {
                1 -> 2131034679
                3 -> 2131034492
                4 -> 2131034686
                5 -> 2131034827
                6 -> 2131034550
                else -> 2131034834
            }

            val tabTextColor = if (isDarkTheme) 2131034833 else resId
            textView?.setTextColor(ContextCompat.getColor(activity, tabTextColor))

            return
        } else {
            return
        }

    }

    override final fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab != null) {
            // Drops the custom view and restores the tab's plain look.
            tab.setCustomView(null as android.view.View?)
        }
    }

    /**
     * Reselecting a tab changes nothing.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
