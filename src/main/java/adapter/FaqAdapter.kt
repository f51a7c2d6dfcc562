/*
 * Lists the three FAQ questions and highlights one of them as selected. A tap stores the tapped
 * position, redraws every row and passes the item's length value to onItemClick.
 * setSelectedPosition changes the selection from outside with a payload update, so rows only
 * toggle isSelected and are not fully rebound.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.RequestDispatcher
import app.menu.Marker
import extension.click
import app.viewer.base.UiEventDispatcher

class FaqAdapter(activity: FaqActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val faqItems = listOf(
        Marker(activity.getString(R.string.faq_q0), 0),
        Marker(activity.getString(R.string.faq_q1), 1),
        Marker(activity.getString(R.string.faq_q2), 2),
    )

    var onItemClick: UiEventDispatcher? = null
    /**
     * Starts at row 0, so the first question is highlighted before any tap.
     */
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        // Returns early when the position is unchanged, which avoids a pointless redraw of all
        // rows.
        if (selectedPosition == position) return
        selectedPosition = position
        notifyItemRangeChanged(0, faqItems.size, PAYLOAD_SELECTION)
    }

    override fun getItemCount(): Int = faqItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Without a payload, the row needs a full bind with its text and click listener.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        if (holder is FaqViewHolder) {
            val isSelected = selectedPosition == position
            holder.titleView.isSelected = isSelected
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = RequestDispatcher.inflateView(parent, R.layout.faq_item, parent, false)
        return FaqViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FaqViewHolder) return
        val item = faqItems[position]
        val faqLabel = item.text
        holder.titleView.apply {
            text = faqLabel
            isSelected = selectedPosition == position
            click {
                // Reads adapterPosition when the tap happens, not the position from binding, so a
                // moved row still reports where it is now.
                selectedPosition = holder.adapterPosition
                notifyDataSetChanged()
                onItemClick?.invoke(item.length)
            }
        }

    }

    private companion object {
        val PAYLOAD_SELECTION = ""

    }

    private class FaqViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: AppCompatTextView = view.findViewById(R.id.faq_item_title)
    }
}
