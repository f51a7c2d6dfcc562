/*
 * Shows a fixed list of labels as plain text rows, where the row at itemPosition also carries
 * currentValue as a percentage.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppHelper

/** The confirm menu's rows; the row at [itemPosition] shows [currentValue] and is redrawn with [PAYLOAD]. */
class ConfirmAdapter(private val labels: List<String>) : RecyclerView.Adapter<ConfirmAdapter.Holder>() {

    var currentValue: Int = 0
    var itemPosition: Int = 0

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // For example, labels A and B with itemPosition 1 and currentValue 75 show "A" and "B
        // 75%"; changing either field redraws nothing until the caller notifies the adapter.
        holder.text.text = if (position == itemPosition) "${labels[position]} $currentValue%" else labels[position]
    }

    override fun getItemCount(): Int = labels.size

    companion object {
        @JvmField
        val PAYLOAD: String = AppHelper.decodeString("", "")
    }
}
