/*
 * Lists three fixed reasons, each a title and a description loaded from string resources, and
 * highlights the one whose index equals position. Binding sets the selected state on the row, its
 * title and its check icon together. It then attaches a click action built from the holder and
 * this adapter.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.menu.KeyValueEntry
import app.menu.ReasonKind
import app.pdf.actions.EditorActions
import app.tasks4.ViewUtils

class ReasonAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds exactly three entries after init, tagged FIRST, SECOND and THIRD in that order.
     */
    val itemm = ArrayList<KeyValueEntry>()
    /**
     * Index of the highlighted row; starting at 1 means the second reason is shown selected until
     * this value changes.
     */
    var position = 1
    init {
        itemm.clear()
        itemm.add(KeyValueEntry(context.resources.getString(R.string.txt_one), context.resources.getString(R.string.ur_work_is_divided), ReasonKind.FIRST))
        itemm.add(KeyValueEntry(context.resources.getString(R.string.txt_two), context.resources.getString(R.string.ofyen_logs_out_unexpectedly), ReasonKind.SECOND))
        itemm.add(KeyValueEntry(context.resources.getString(R.string.txt_three), context.resources.getString(R.string.easuring_has_been_approved), ReasonKind.THIRD))
    }

    override fun getItemCount(): Int {
        return itemm.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ReasonViewHolder) {
            val element = this.itemm[position]
            // this.position is the adapter's selected index, while the bare position is the row
            // being bound. With position 1, only row 1 gets isSelected true.
            val isSelected = this.position == position
            holder.title.text = element.key
            holder.subtitle.text = element.value
            holder.checkIcon.isSelected = isSelected
            holder.itemView.isSelected = isSelected
            holder.title.isSelected = isSelected

            ViewUtils.setClickListener(holder.itemView, EditorActions(8, holder, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.v_item_reason, parent, false)
        return ReasonViewHolder(view)
    }

    class ReasonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: AppCompatTextView = view.findViewById(R.id.txt_reason_name)
        val subtitle: AppCompatTextView = view.findViewById(R.id.txt_reason_desc)
        val checkIcon: AppCompatImageView = view.findViewById(R.id.img_check_icon)
    }

}
