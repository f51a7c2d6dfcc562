/*
 * Turns a page position into the fragment's tab type, refreshes the add button and logs the page.
 * Logging can be skipped once when the fragment's showAdLayout flag is set. The files for the new
 * tab are loaded on every selection.
 */
package app.filelist.actions

import androidx.viewpager2.widget.ViewPager2
import app.core2.AppHelper
import app.util4.CommonUtils

/**
 * Page change listener for the file section pager
 * Tracks tab analytics, updates the UI and loads the files of the selected page
 */
class PagerPageListener(val fragment: AllFilesFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Position 0 maps to 10 and every other position maps to 11, so a third page would also
        // load section 11.
        val tabType = if (position == 0) 10 else 11
        val allFiles = fragment
        allFiles.currentTab = tabType
        allFiles.updateAddButton()
        // While showAdLayout is set, logging is skipped and the flag is reset, so only this one
        // selection goes unlogged.
        if (!allFiles.showAdLayout) {
            if (position == 0) {
                val adapter = allFiles.pagerAdapter
                // The suffix depends on isSectionEmpty. A null adapter counts as not empty.
                val suffix = if (adapter != null && adapter.isSectionEmpty(10)) AppHelper.decode("", "") else AppHelper.decode("", "")
                CommonUtils.logHome(AppHelper.decode("", "") + suffix)
            } else {
                val adapter = allFiles.pagerAdapter
                val suffix = if (adapter != null && adapter.isSectionEmpty(11)) AppHelper.decode("", "") else AppHelper.decode("", "")
                CommonUtils.logHome(AppHelper.decode("", "") + suffix)
            }
        } else {
            allFiles.showAdLayout = false
        }

        // This runs whether or not logging happened, using the currentTab just assigned above.
        allFiles.loadFiles(allFiles.currentTab)
    }
}
