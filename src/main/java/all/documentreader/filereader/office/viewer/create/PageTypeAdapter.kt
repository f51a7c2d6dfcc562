/*
 * A strip of small PaperView pages, one for each PageType entry, with selectedIndex marking the
 * chosen one. A tap goes through select, which repaints only the old and the new pages, and then
 * passes the index to onSelect.
 */
package all.documentreader.filereader.office.viewer.create

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lib.zj.pdfeditor.PageType

/** Small pages of each ruling; a tap chooses one and calls [onSelect] with its index. */
class PageTypeAdapter(var selectedIndex: Int) : RecyclerView.Adapter<PageTypeAdapter.Holder>() {
    val items = PageType.entries
    var onSelect: ((Int) -> Unit)? = null

    class Holder(val paper: PaperView) : RecyclerView.ViewHolder(paper)

    fun select(index: Int) {
        /**
         * An index equal to the current one or outside the entries is ignored, so onSelect still
         * fires but nothing is repainted.
         */
        if (index == selectedIndex || index !in items.indices) return
        val old = selectedIndex
        selectedIndex = index
        notifyItemChanged(old)
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = (parent.resources.displayMetrics.density * 40).toInt()
        return Holder(PaperView(parent.context).apply {
            // Each page is 40 dp wide and 1.41 times as tall, about 120 × 169 px at density 3,
            // with 8 px margins.
            layoutParams = ViewGroup.MarginLayoutParams(size, (size * 1.41f).toInt()).apply { setMargins(8, 8, 8, 8) }
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.paper.pageType = items[position]
        holder.paper.chosen = position == selectedIndex
        holder.paper.setOnClickListener {
            // The position is read when the tap happens rather than when the page was bound, and
            // NO_POSITION, given while the item is being removed, is ignored.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            select(index)
            onSelect?.invoke(index)
        }
    }

    override fun getItemCount(): Int = items.size
}
