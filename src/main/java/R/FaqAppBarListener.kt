/*
 * Tracks whether the app bar is fully collapsed and, only when that state flips, shows the FAQ
 * title over a blue header or hides it over the activity background.
 */
package R

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import kotlin.jvm.internal.Ref

class FaqAppBarListener(
    val collapsedFlag: Ref.BooleanRef,
    val faqActivity: FaqActivity,
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The offset is negative while scrolling, so with a scroll range of 300 an offset of -300
        // counts as collapsed and -299 does not.
        val isCollapsed = Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()
        // The shared flag skips redundant view updates on every scroll frame.
        if (collapsedFlag.element == isCollapsed) return

        collapsedFlag.element = isCollapsed
        faqActivity.titleView?.visibility = if (isCollapsed) View.VISIBLE else View.GONE
        faqActivity.headerView?.setBackgroundResource(
            if (isCollapsed) R.color.color_blue else R.color.color_bg_activity
        )
    }
}
