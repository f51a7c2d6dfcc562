package listener

import all.documentreader.filereader.office.viewer.main.HomeFragment
import android.view.View

/**
 * Gives the home tab's pager (inside a scroll view, so it can't wrap its pages) the height of the
 * page shown: [firstPage] recent files, [secondPage] bookmarks.
 */
class PageHeightRunnable(
    private val secondPage: View?,
    private val firstPage: View?,
    private val fragment: HomeFragment,
    private val type: Int
) : Runnable {

    override fun run() {
        val pager = fragment.viewPager ?: return
        val page = (if (fragment.currentPage == 11) secondPage else firstPage) ?: return
        page.measure(
            View.MeasureSpec.makeMeasureSpec(pager.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val params = pager.layoutParams ?: return
        if (params.height != page.measuredHeight) {
            params.height = page.measuredHeight
            pager.layoutParams = params
        }
    }
}
