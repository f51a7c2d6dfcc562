/*
 * Keeps the activity in step with the main pager: an idle scroll state makes the page adapter
 * update its current view with true, and any other state with false. A selected position inside
 * the picture list moves the thumbnail highlight, realigns the main pager when its adapter shows
 * another index, and refreshes the toggle and confirm buttons.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import androidx.viewpager2.widget.ViewPager2
import app.scan.adjust.BitmapCache

/**
 * Handles page change in main ViewPager
 */
class ViewPagerCallback(private val activity: ObvaLiaActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        val a = activity
        if (state == 0) {
            a.pageAdapter?.updateCurrentView(true)
        } else {
            a.pageAdapter?.updateCurrentView(false)
        }
    }

    override fun onPageSelected(position: Int) {
        if (position < 0) return
        if (position >= BitmapCache.pictures.size) return
        val a = activity
        // currentIndex is read before and after setCurrentItem, so ConfirmDialog receives both the
        // previous and the new index.
        val previousIndex = a.currentIndex
        a.thumbnailAdapter?.activePosition = position
        val currentAdapter = a.pageAdapter
        if (currentAdapter == null || currentAdapter.selectedIndex != position) {
            a.mainPager?.setCurrentItem(position, false)
        }
        a.updateToggleButton(BitmapCache.currentInfo?.isSelected ?: false)
        val newIndex = a.currentIndex
        a.secondaryPager?.post(ConfirmDialog(a, newIndex, previousIndex))
        a.updateConfirmButton()
    }
}
