package listener

import all.documentreader.filereader.office.viewer.main.HomeFragment
import android.view.View

/** Fits the pager's height to the shown page again when the home tab's layout changed. */
class HomeLayoutChangeListener(private val fragment: HomeFragment) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (bottom - top != oldBottom - oldTop) fragment.updatePagerHeight()
    }
}
