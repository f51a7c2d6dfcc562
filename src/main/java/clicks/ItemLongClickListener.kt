package clicks

import all.documentreader.filereader.office.viewer.main.home.RecentAndBookmarkRCVAdapter
import android.view.View
import model.FileItem

/** A long press on a home list's file opens the selection screen with it chosen. */
class ItemLongClickListener(
    private val adapter: RecentAndBookmarkRCVAdapter,
    private val item: FileItem
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        adapter.listener.onItemLongClick(item, adapter.type)
        return true
    }
}
