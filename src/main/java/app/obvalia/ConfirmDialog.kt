package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity

/** Posted after the page pager moved: the crop pager follows it and the page it left is redrawn. */
class ConfirmDialog(val activity: ObvaLiaActivity, val newIndex: Int, val previousIndex: Int) : Runnable {
    override fun run() {
        val pager = activity.secondaryPager ?: return
        if (pager.currentItem != newIndex) pager.setCurrentItem(newIndex, false)
        activity.thumbnailAdapter?.let { adapter ->
            if (previousIndex != newIndex && previousIndex in 0 until adapter.itemCount) adapter.notifyItemChanged(previousIndex)
        }
    }
}
