package menu

import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import app.dialog.CleanupDialog
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge

/** The added-files list's swipe menu holds only delete: it asks to delete that file (ad rows, type 100, have no menu). */
class PageViewHolder(private val activity: AddedFileListActivity, private val type: Int) : OnItemMenuClickListener {
    override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
        menuBridge.closeMenu()
        val list = activity.fileList
        if (adapterPosition < 0 || adapterPosition >= list.size || list[adapterPosition].type == 100) return
        CleanupDialog.Factory.create(activity, arrayListOf(list[adapterPosition]), 1, activity).show()
    }
}
