package click

import adapter.FileListAdapter2
import android.view.View

/** A row of the recent/bookmark picker ([kind] 1): selects or unselects the file and tells the screen. */
class PositionClickListener(
    private val adapter: FileListAdapter2,
    private val position: Int,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind != 1) return
        val file = adapter.files.getOrNull(position) ?: return
        file.isChecked = !file.isChecked
        adapter.notifyItemChanged(position)
        adapter.listener?.onListChange(adapter.files.isEmpty())
    }
}
