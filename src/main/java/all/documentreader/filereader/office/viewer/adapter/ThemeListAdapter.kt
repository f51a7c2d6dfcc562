package all.documentreader.filereader.office.viewer.adapter

import all.documentreader.filereader.office.viewer.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ThemeDialog

/** The theme picker's rows; a tapped row becomes the selected one ([ThemeItemClickListener]). */
class ThemeListAdapter(val items: List<ThemeDialog.Option>, var selectedPosition: Int) :
    RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder>() {

    /** The name the dialog's OK step reads the choice by. */
    var selectedIndex: Int
        get() = selectedPosition
        set(value) { selectedPosition = value }

    class ThemeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val option: RadioButton = view.findViewById(R.id.theme_option)

        /** The row's position, as the click listener asks for it. */
        fun e(): Int = bindingAdapterPosition
    }

    /** Redraws the row at [position]. */
    fun f(position: Int) = notifyItemChanged(position)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val holder = ThemeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_theme_option, parent, false))
        holder.itemView.setOnClickListener(ThemeItemClickListener(holder, this))
        return holder
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        holder.option.text = items[position].label
        holder.option.isChecked = position == selectedPosition
    }
}
