package handlers

import android.view.View
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import com.yanzhenjie.recyclerview.OnItemClickListener

/** A tap on a row of the file list opens that file (ad rows, type 100, do nothing). */
class ItemClickHandler(private val activity: FileListActivity, private val type: Int) : OnItemClickListener {
    override fun onItemClick(view: View, adapterPosition: Int) {
        val list = activity.dataList
        if (adapterPosition < 0 || adapterPosition >= list.size) return
        val item = list[adapterPosition]
        if (item.type != 100) activity.onFileClick(adapterPosition, item)
    }
}
