/*
 * Shows a list of RecommendItem entries in a RecyclerView with two row kinds: items flagged
 * isEmpty get a bare empty layout, and the rest get an icon, title, description and install
 * button. getItemViewType maps each item to 0 or 1, onCreateViewHolder inflates the layout
 * matching that number, and onBindViewHolder fills only normal rows. Tapping install hands the
 * bound item to onClickInstall, which callers set before rows are shown.
 */
package all.documentreader.filereader.office.viewer.adapter

import all.documentreader.filereader.office.viewer.R
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import model.RecommendItem
import util.ViewUtils

class RecommendListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list does not notify the adapter, so callers must trigger the refresh
     * themselves.
     */
    var items: List<RecommendItem> = mutableListOf()

    var onClickInstall: (RecommendItem) -> Unit = {}

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Type 1 selects the empty layout and 0 the normal one, and onCreateViewHolder depends on
        // this pairing.
        return if (items[position].isEmpty) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NormalViewHolder -> {
                val item = items[position]

                holder.icon.setImageResource(item.iconRes)
                holder.title.text = holder.title.context.getString(item.titleRes)
                holder.desc.text = holder.desc.context.getString(item.descRes)

                // The click handler is set again on every bind, so a recycled row reports the item
                // it currently shows.
                ViewUtils.setThrottledClick(holder.installButton) {
                    onClickInstall(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_normal, parent, false)
            NormalViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_empty, parent, false)
            EmptyViewHolder(view)
        }
    }

    class NormalViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = itemView.findViewById(R.id.iv_icon)
        val title: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        val desc: AppCompatTextView = itemView.findViewById(R.id.tv_desc)
        val installButton: AppCompatTextView = itemView.findViewById(R.id.tv_install)
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
