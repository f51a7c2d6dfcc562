package listener

import all.documentreader.filereader.office.viewer.adapter.StorageFileAdapter
import android.view.View
import android.view.ViewGroup
import model.FileItem

/**
 * Click handler shared by two callers, told apart by [type]:
 * 1: a folder row of StorageFileAdapter ([target] the FileItem, [owner] the adapter) opens the folder;
 * 4: the in-window recycle toast ([target] its view, [owner] the action) closes and runs the action.
 */
class ToastClickListener(
    private val target: Any,
    private val owner: Any,
    private val type: Int
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (type) {
            1 -> (owner as StorageFileAdapter).listener.onFileClick(target as FileItem)
            4 -> {
                val view = target as View
                (view.parent as? ViewGroup)?.removeView(view)
                (owner as () -> Unit).invoke()
            }
        }
    }
}
