/*
 * Shows the strings in items as bulleted text rows; the caller fills items and must notify the
 * adapter, since nothing here does.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A plain list of text lines (the update dialog's "what's new" points), one row each. */
class ItemAdapter(val context: Context) : RecyclerView.Adapter<ItemAdapter.LineHolder>() {
    val items = ArrayList<String>()

    class LineHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineHolder {
        val view = TextView(context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Converts 4 dp of top and bottom padding to pixels, truncated: at density 2.0 this is 8,
        // at 1.5 it is 6.
        val pad = (4 * context.resources.displayMetrics.density).toInt()
        view.setPadding(0, pad, 0, pad)
        return LineHolder(view)
    }

    override fun onBindViewHolder(holder: LineHolder, position: Int) {
        holder.text.text = "• " + items[position]
    }

    override fun getItemCount(): Int = items.size
}
