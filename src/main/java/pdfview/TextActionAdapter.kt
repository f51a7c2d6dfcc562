/*
 * Builds each row in code as one TextView with the action's icon drawn above its label, and passes
 * taps to onItemClick. Callers fill data directly, and a change shows only after the adapter is
 * notified.
 */
package pdfview

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Lists the [TextAction]s of a [TextActionPopup], each as its icon over its label. */
class TextActionAdapter : RecyclerView.Adapter<TextActionAdapter.Holder>() {
    val data = ArrayList<TextAction>()
    var onItemClick: ((TextAction) -> Unit)? = null

    class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val label = TextView(parent.context)
        /**
         * 8dp in whole pixels for this screen, e.g. 16 px at density 2.
         */
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, parent.resources.displayMetrics).toInt()
        label.setPadding(pad, pad, pad, pad)
        label.gravity = Gravity.CENTER
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        return Holder(label)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val action = data[position]
        holder.label.text = action.title
        holder.label.setCompoundDrawablesWithIntrinsicBounds(0, action.iconRes, 0, 0)
        // The listener is read at tap time, so it may be set after binding; while it is null, taps
        // do nothing.
        holder.label.setOnClickListener { onItemClick?.invoke(action) }
    }

    override fun getItemCount(): Int = data.size
}
