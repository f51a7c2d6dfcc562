package filedata

import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.view.View
import com.yanzhenjie.recyclerview.OnItemLongClickListener

/** A long press on a row of the file chooser's list (kind 7) picks that file, as a tap does. */
class LongClickHandler(private val activity: FileChooseActivity, private val kind: Int) : OnItemLongClickListener {
    override fun onItemLongClick(view: View, adapterPosition: Int) {
        val items = activity.fileAdapter?.items ?: return
        if (adapterPosition < 0 || adapterPosition >= items.size) return
        val item = items[adapterPosition]
        if (item.type != 100) activity.onFileItemClickFile(item)
    }
}
