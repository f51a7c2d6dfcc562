package scroll

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import androidx.viewpager2.widget.ViewPager2

/** After the pager moved on: the page left ([page]) is drawn again from [offset], its zoom and scroll reset. */
class PageScrollRunnable(val page: Int, val offset: Int, val activity: Activity) : Runnable {
    override fun run() {
        activity.findViewById<ViewPager2>(R.id.viewPager)?.adapter?.notifyItemChanged(page)
    }
}
