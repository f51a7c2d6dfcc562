package app.viewer.base

import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import android.view.View
import com.yanzhenjie.recyclerview.OnItemLongClickListener

/** A long press on a row of the added-files list selects that file and turns on selection mode. */
class AddedFileListItemLongClickListener(private val activity: AddedFileListActivity, private val type: Int) : OnItemLongClickListener {
    override fun onItemLongClick(view: View, adapterPosition: Int) {
        val list = activity.fileList
        if (adapterPosition < 0 || adapterPosition >= list.size || list[adapterPosition].type == 100) return
        activity.adapter?.selectSingleFile(list[adapterPosition], true)
        activity.setSelectionMode(true, false)
    }
}
