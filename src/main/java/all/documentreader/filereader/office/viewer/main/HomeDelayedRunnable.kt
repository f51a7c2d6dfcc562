package all.documentreader.filereader.office.viewer.main

import android.content.Context
import extension.click

/**
 * The home tab's delayed steps: type 1, a second after the views are set up, lets the search
 * button open the search page; type 0, after the tab is shown, logs a missing permission and
 * updates the side-menu dot.
 */
class HomeDelayedRunnable(
    private val fragment: HomeFragment,
    private val context: Context,
    private val type: Int
) : Runnable {

    override fun run() {
        if (type == 1) {
            fragment.searchIcon?.click(OpenSearchAction(context))
        } else {
            if (!fragment.isAdded) return
            fragment.logNoPermissionState()
            fragment.updateSidebarNotify()
        }
    }
}
