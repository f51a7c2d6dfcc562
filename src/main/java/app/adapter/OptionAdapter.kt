/*
 * Lists feedback reasons as selectable text rows. The selected flag lives on each ReasonType, and
 * row clicks go through ItemClickHandler kind 0, which flips that flag and informs the listener's
 * activity.
 */
package app.adapter

import all.documentreader.filereader.office.viewer.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click.TaggedHolder
import ui.reason.ReasonType

class OptionAdapter(
    val items: ArrayList<ReasonType>,
    val listener: TaggedHolder?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var layoutId: Int = 2131493020

    /**
     * Returns a new list of the selected items in list order, or an empty list when none are
     * selected.
     */
    fun getSelectedItems(): ArrayList<ReasonType> {
        val selected = ArrayList<ReasonType>()
        for (item in items) {
            if (item.selected) {
                selected.add(item)
            }
        }
        return selected
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as OptionViewHolder
        val item = items[position]
        val content = item.content
        val textView = vh.label
        textView.text = content
        textView.isSelected = item.selected
        // The listener is replaced on every bind so it always points to the item this holder now
        // shows.
        vh.itemView.setOnClickListener(ItemClickHandler(0, item, this, vh))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder = OptionViewHolder(view)
        holder.label = view.findViewById<TextView>(R.id.tv)
        return holder
    }

    inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var label: TextView
    }
}
