/*
 * Turns a list of FileItems into rows built from item_recycle_bin. setData swaps in the whole list
 * and redraws every row. Each bind fills the row's name, days left, check mark and click handler.
 * The selectable flag is read only when a row is bound, so a change shows after the next redraw,
 * for example through setData.
 */
package listadapter

import adapter.AnimatedListAdapter
import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.FileItem

/**
 * The recycle bin page of the folders screen: each file with the days it has left in the bin.
 * With [selectable] each row shows its check mark; a tap hands the file to [onItemClick].
 */
class BinFileAdapter(private val context: Context) : AnimatedListAdapter() {
    var selectable = false
    var onItemClick: ((FileItem) -> Unit)? = null
    var hasData = false
    private var items: List<FileItem> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_recycle_item_name)
        val days: TextView = view.findViewById(R.id.tv_recycle_item_days)
        val check: ImageView = view.findViewById(R.id.iv_recycle_item_check)
    }

    fun setData(list: List<FileItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun attachRecyclerView(recyclerView: RecyclerView) = attachToRecyclerView(recyclerView)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_recycle_bin, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val row = holder as Holder
        row.name.text = item.name
        // A negative count, such as -2 for a file past its time, shows as 0. The count both picks
        // the plural form and fills in the number.
        val days = item.remainingDays().coerceAtLeast(0)
        row.days.text = context.resources.getQuantityString(R.plurals.recycle_bin_days_left, days, days)
        row.check.visibility = if (selectable) View.VISIBLE else View.GONE
        // Set even while the mark is hidden, so the mark already shows the item's state when
        // selectable turns on.
        row.check.isSelected = item.isChecked
        // onItemClick is read at click time, so a listener set after binding still reaches rows
        // already on screen.
        row.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
