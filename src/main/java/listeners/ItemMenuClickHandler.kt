package listeners

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import app.dialog.CleanupDialog
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge

/** The file list's swipe menu holds only delete: it asks to delete that file (ad rows, type 100, have no menu). */
class ItemMenuClickHandler(private val activity: FileListActivity, private val type: Int) : OnItemMenuClickListener {
    override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
        menuBridge.closeMenu()
        val list = activity.dataList
        if (adapterPosition < 0 || adapterPosition >= list.size || list[adapterPosition].type == 100) return
        CleanupDialog.Factory.create(activity, arrayListOf(list[adapterPosition]), 1, activity).show()
    }
}
