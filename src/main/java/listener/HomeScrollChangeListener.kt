package listener

import all.documentreader.filereader.office.viewer.main.HomeFragment
import android.view.View
import androidx.core.widget.NestedScrollView

/** Pins the recent/bookmark tab row to the top once the scrolling one has reached it. */
class HomeScrollChangeListener(private val fragment: HomeFragment) : NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val tabTop = fragment.scrollTabContainer?.top ?: return
        fragment.frozenTabContainer?.visibility = if (tabTop > 0 && scrollY >= tabTop) View.VISIBLE else View.INVISIBLE
    }
}
