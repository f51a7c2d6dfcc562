/*
 * Keeps a SearchFragment in step with its pager: on each page change it records the position as
 * currentTabIndex, posts a PageRunnable for it, and recolors the tab indicator.
 */
package ui.search

import all.documentreader.filereader.office.viewer.main.SearchFragment

import android.content.res.Configuration

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

internal class PageSelectedListener(val fragment: SearchFragment) : ViewPager2.OnPageChangeCallback() {
    override final fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        val adapterPosition = position
        val instance = fragment
        instance.currentTabIndex = adapterPosition
        instance.resultPager?.post(PageRunnable(instance, adapterPosition, 0))
        val context = instance.context
        // A fragment's context is null while it is detached; then the color step is skipped.
        if (context != null) {
            val nightModeFlags = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val isDarkTheme = nightModeFlags == Configuration.UI_MODE_NIGHT_YES
            val currentTabIndex = instance.currentTabIndex
            // Tabs 1 and 3 to 6 each get their own color; 0, 2 and any other index fall to the
            // default.
            var resId = when (currentTabIndex) {
                1 -> 2131034679
                3 -> 2131034492
                4 -> 2131034686
                5 -> 2131034827
                6 -> 2131034550
                else -> 2131034834
            }

            // In night mode one color replaces every per-tab color.
            val tabColor = if (isDarkTheme) 2131034833 else resId
            instance.tabLayout?.setSelectedTabIndicatorColor(ContextCompat.getColor(context, tabColor))
        }

    }
}
