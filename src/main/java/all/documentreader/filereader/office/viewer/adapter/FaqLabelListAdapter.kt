/*
 * Shows three fixed FAQ labels and highlights the selected one. Selection can change in two ways.
 * setSelectedPosition rebinds the rows with a payload that only refreshes the highlight. A click
 * redraws the whole list and reports that label's type through onItemClick.
 */
package all.documentreader.filereader.office.viewer.adapter

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import faq.FaqLabel
import ui.ViewClickUtils
import vh.w_2
class FaqLabelListAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var selectedPosition = 0
    /**
     * Each label's type equals its index, 0 to 2, and onItemClick reports that type.
     */
    val labels: List<FaqLabel> = listOf(
        FaqLabel(context.getString(R.string.faq_label_feedback), 0),
        FaqLabel(context.getString(R.string.faq_label_copyright), 1),
        FaqLabel(context.getString(R.string.faq_label_privacy), 2)

    )

    var onItemClick: ((Int) -> Unit)? = null

    /**
     * An unchanged position returns early. Otherwise every row is rebound with SELECTION_PAYLOAD,
     * which takes the payload branch below instead of a full bind.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition == position) return
        selectedPosition = position
        notifyItemRangeChanged(0, itemCount, SELECTION_PAYLOAD)
    }

    override fun getItemCount() = labels.size


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, super falls through to the two-argument onBindViewHolder for a full
        // bind. Any payload only updates the selected state.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            (holder as? LabelViewHolder)?.let {
                it.titleView.isSelected = selectedPosition == position
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_faq_label, parent, false)
        return LabelViewHolder(itemView)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LabelViewHolder) {
            val item = labels[position]
            holder.titleView.text = item.title
            holder.titleView.isSelected = selectedPosition == position
            // The new selection comes from the holder's current adapterPosition, while the
            // reported type comes from the position captured at bind time.
            ViewClickUtils.setOnSingleClickListener(holder.titleView) {
                selectedPosition = holder.adapterPosition
                notifyDataSetChanged()
                onItemClick?.invoke(labels[position].type)
            }
        }
    }

    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: AppCompatTextView = itemView.findViewById(R.id.titleTV)
    }

    companion object {
        @JvmField
        val SELECTION_PAYLOAD: String = w_2.V("", "")
    }
}
