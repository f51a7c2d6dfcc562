/*
 * Switches the file list screen into selection mode on a long press, unless the pressed position
 * is out of range or its entry has type 100.
 */
package app

import android.view.View
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import com.yanzhenjie.recyclerview.OnItemLongClickListener

/** A long press on a file row turns on selection mode. */
class ItemLongClickHandler(private val activity: FileListActivity, private val type: Int) : OnItemLongClickListener {
    override fun onItemLongClick(view: View, adapterPosition: Int) {
        val list = activity.dataList
        if (adapterPosition < 0 || adapterPosition >= list.size || list[adapterPosition].type == 100) return
        activity.setSelectionMode(true)
    }
}
