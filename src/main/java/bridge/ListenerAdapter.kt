package bridge

import android.view.View
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import androidx.lifecycle.Observer
import com.yanzhenjie.recyclerview.OnItemClickListener

/**
 * One listener object for the file chooser, by [kind]: 7, a tap on a row of its list opens that
 * file; otherwise an observed value is handed to [target], a function.
 */
class ListenerAdapter(private val target: Any, private val kind: Int) : Observer<Any?>, OnItemClickListener {
    override fun onChanged(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Unit).invoke(value)
    }

    override fun onItemClick(view: View, adapterPosition: Int) {
        val activity = target as FileChooseActivity
        val items = activity.fileAdapter?.items ?: return
        if (adapterPosition < 0 || adapterPosition >= items.size) return
        val item = items[adapterPosition]
        if (item.type != 100) activity.onFileItemClickFile(item)
    }
}
