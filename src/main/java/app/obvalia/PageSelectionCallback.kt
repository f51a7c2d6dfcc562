package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.annotation.SuppressLint
import androidx.viewpager2.widget.ViewPager2

/**
 * Page change callback that toggles the page adapter's current view while scrolling
 * and forwards the selected page to the activity.
 */
class PageSelectionCallback(private val activity: ObvaLiaActivity) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        if (state == 0) {
            activity.pageAdapter?.updateCurrentView(true)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (0.0f != positionOffset) {
            activity.pageAdapter?.updateCurrentView(false)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onPageSelected(position: Int) {
        activity.selectPage(position)
    }
}
