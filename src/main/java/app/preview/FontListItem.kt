package app.preview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Long press on a gallery image: selects it (or clears its selection), as the select overlay does. */
class FontListItem(
    val holder: GalleryAdapter.ImageViewHolder,
    val adapter: GalleryAdapter
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION || position < 1 || position > adapter.items.size) return false
        adapter.selectListener.onSelectClick(adapter.items[position - 1])
        return true
    }
}
