package listener

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.main.HomeFragment
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * Home tab clicks. Made with (fragment, activity): the partial-access notice's "Set", which asks
 * for storage access again. Made with (activity, fragment): the recent/bookmark tabs' select
 * button, which opens the selection screen of the page shown.
 */
class HomeClickListener private constructor(
    private val fragment: HomeFragment,
    private val activity: FragmentActivity,
    private val action: Int
) : View.OnClickListener {

    constructor(fragment: HomeFragment, activity: FragmentActivity) : this(fragment, activity, 0)

    constructor(activity: FragmentActivity, fragment: HomeFragment) : this(fragment, activity, 1)

    override fun onClick(v: View?) {
        if (action == 0) {
            (activity as? MainActivity)?.requestStoragePermission(3)
        } else {
            if (fragment.pagerAdapter?.isEmpty(fragment.currentPage) != false) return
            SelectRecentAndBookmarkFileActivity.start(activity, fragment.currentPage, false, null)
        }
    }
}
