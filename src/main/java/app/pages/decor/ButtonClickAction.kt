/*
 * A RecyclerView adapter over size strings that inflates each row from the given layout id and
 * puts the string in its tv label. setData swaps the list and the current size in one step and
 * redraws every row. Binding marks the row whose number matches selectedSize. A tap hands that
 * row's string to the listener.
 */
package app.pages.decor

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The list of the font-size popups: a row a size, the current one selected; a tap hands the size on. */
class ButtonClickAction(private val itemLayoutId: Int) : RecyclerView.Adapter<ButtonClickAction.SizeHolder>() {

    val items = ArrayList<String>()
    var selectedSize = 0f
    private var onItemClick: ((Any?) -> Unit)? = null

    class SizeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView? = view.findViewById(R.id.tv)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<String>, currentSize: Float) {
        items.clear()
        items.addAll(data)
        selectedSize = currentSize
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Any?) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeHolder =
        SizeHolder(LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false))

    override fun onBindViewHolder(holder: SizeHolder, position: Int) {
        val size = items[position]
        holder.label?.text = size
        // The match is made on parsed floats, so "12" and "12.0" both select 12f; text that
        // doesn't parse gives null and never selects.
        holder.itemView.isSelected = size.toFloatOrNull() == selectedSize
        // The listener gets the size text, not the position; taps before setOnItemClickListener do
        // nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(size) }
    }
}
