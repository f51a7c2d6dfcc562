package tasks

import all.documentreader.filereader.office.viewer.main.home.RecentAndBookmarkRCVAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Posted when a home list's first row is attached: lays the list out again, so that the home
 * tab's pager, which has no height of its own, is fitted to the rows now shown.
 */
class ToastDismissTask(
    private val adapter: RecentAndBookmarkRCVAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val type: Int
) : Runnable {

    override fun run() {
        (holder.itemView.parent as? RecyclerView)?.requestLayout()
    }
}
