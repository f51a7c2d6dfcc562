/*
 * Shows feedback options in a RecyclerView list and reports which ones the user has picked. Each
 * row's label mirrors its option's isSelected flag at bind time, and a click handler is attached
 * to every row. The two selection getters rebuild their answers from the shared list on each read.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.TemplateFeedbackActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui3.ClickHandler

class FeedbackOptionAdapter(val listOption: ArrayList<FeedbackOption>, val listener: OnSelectionChangeListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Told when an option is picked or dropped. */
    interface OnSelectionChangeListener {
        fun onSelectionChange()
    }

    /**
     * Builds a fresh list on every access by scanning listOption in order, and returns an empty
     * list when nothing is selected.
     */
    val selectedOptions: ArrayList<FeedbackOption>
        get() {
            val selectedList = ArrayList<FeedbackOption>()
            for (option in listOption) {
                if (option.isSelected) {
                    selectedList.add(option)
                }
            }
            return selectedList
        }

    /**
     * Collects the value, not the title, of each selected option, in list order.
     */
    val selectedLabels: ArrayList<String>
        get() {
            val result = ArrayList<String>()
            for (item in listOption) {
                if (item.isSelected) {
                    result.add(item.value)
                }
            }
            return result
        }

    override fun getItemCount(): Int {
        return listOption.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates OptionViewHolder.
        val optionHolder = holder as OptionViewHolder
        val option = this.listOption[position]
        optionHolder.label.text = option.title
        optionHolder.label.isSelected = option.isSelected

        optionHolder.itemView.setOnClickListener(ClickHandler(1, option, this, optionHolder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.v_feedback_option_item, parent, false)
        val holder = OptionViewHolder(view)
        // label is lateinit, so it must be assigned here before any bind reads it.
        holder.label = view.findViewById(2131298449)
        return holder
    }

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var label: TextView
    }
}
