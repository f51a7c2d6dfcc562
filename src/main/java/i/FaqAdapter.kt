package i

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import j.FaqHeader
import j.FaqText

/**
 * The rows of a FAQ page: [FaqHeader] titles and [FaqText] answers. [d] runs when new rows are
 * set, [b] when a title is tapped, [c] with the position of a tapped answer.
 */
class FaqAdapter : RecyclerView.Adapter<FaqAdapter.Holder>() {
    var d: () -> Unit = {}
    var b: (Int) -> Unit = {}
    var c: (Int) -> Unit = {}

    private val items = ArrayList<Any>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<Any>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
        d()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is FaqHeader) TYPE_HEADER else TYPE_TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == TYPE_HEADER) R.layout.item_faq_header else R.layout.item_faq_text
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val item = items[position]) {
            is FaqHeader -> {
                holder.text.text = item.title
                holder.text.visibility = if (item.title.isEmpty()) View.GONE else View.VISIBLE
                holder.itemView.setOnClickListener { b(holder.bindingAdapterPosition) }
            }
            is FaqText -> {
                holder.text.text = item.text
                holder.itemView.setOnClickListener { c(holder.bindingAdapterPosition) }
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.faq_row_text)
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_TEXT = 1
    }
}
