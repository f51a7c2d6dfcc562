package app.preview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.ListUtils

/** Long press on a page of the photo preview: hands the page to the listener as selected. */
class ItemLongClickListener(
    val holder: PhotoAdapter.ItemViewHolder,
    val adapter: PhotoAdapter
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return false
        val item = ListUtils.getOrNull(position, adapter.items) ?: return false
        adapter.listener.onItemSelect(item)
        return true
    }
}
