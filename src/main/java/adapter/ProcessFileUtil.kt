package adapter

import android.view.View
import model.FileItem

/** Click on the star of a file row: the screen adds the file to or drops it from the bookmarks. */
class ProcessFileUtil(
    private val item: FileItem,
    @Suppress("unused") private val holder: FileListAdapter5.FileViewHolder,
    private val adapter: FileListAdapter5,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        (adapter.listener as FileListAdapter5.Listener).onItemAction(position, item)
    }
}
