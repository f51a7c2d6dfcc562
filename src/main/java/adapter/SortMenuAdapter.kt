/*
 * A RecyclerView adapter listing three fixed sort choices. The current choice is highlighted with
 * a check state, an accent text color and a tinted background. The initial choice comes from the
 * value read through SettingsStore. Row clicks go through ClickActionListener, built with this
 * adapter and the row's holder.
 */
package adapter

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.RequestDispatcher
import app.pdf.actions.ClickActionListener
import app.settings2.SettingsStore
import app.tasks4.ViewUtils

class SortMenuAdapter
    (val activity: MainActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // The list is built once in init with ids 0, 1 and 2, in that order; getItemCount and binding
    // read it directly.
    val options: ArrayList<SortOption> = ArrayList<SortOption>()

    // This is an index into options, not an option id. With only three entries the two match, but
    // lookups should compare optionId.
    var selectedIndex = 0

    init {
        options.clear()
        options.add(
            SortOption(
                activity.getString(R.string.smart_name),
                0
            )
        )
        options.add(
            SortOption(
                activity.getString(R.string.date_newest),
                1
            )
        )
        options.add(
            SortOption(
                activity.getString(R.string.date_oldest),
                2
            )
        )

        // Find current selection
        val currentId = SettingsStore.getInstance(activity).getStoredValue()
        // If the stored value matches no optionId, selectedIndex keeps its default of 0, the first
        // entry.
        for (i in options.indices) {
            if (options.get(i).optionId == currentId) {
                selectedIndex = i
                break
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = RequestDispatcher.inflateView(parent, R.layout.item_option, parent, false)!!
        return SortViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SortViewHolder
        val item: SortOption = options.get(position)

        // Selection is derived from selectedIndex on each bind, so changing it needs a notify to
        // redraw the old and new rows.
        val isSelected = selectedIndex == position

        // Set text and selection state
        vh.title.setText(item.label)
        // The check icon shows selection through the view's selected state, so its look depends on
        // a state-aware drawable. A new click listener is attached on every bind.
        vh.checkIcon.setSelected(isSelected)

        // Set colors (active/inactive)
        vh.title.setTextColor(
            ContextCompat.getColor(
                activity,
                if (isSelected) R.color.text_gradient_start else R.color.tv_perks_title
            )
        )

        // Background highlight
        vh.itemView.setBackgroundColor(
            ContextCompat.getColor(
                activity,
                if (isSelected) R.color.item_selected_bg else R.color.white
            )
        )

        // Click listener
        ViewUtils.setClickListener(vh.itemView, ClickActionListener(
            7,
            vh, this
        ))
    }

    override fun getItemCount(): Int {
        return options.size
    }

    // Views are looked up once per holder and reused across binds.
    class SortViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: AppCompatTextView
        val checkIcon: AppCompatImageView

        init {
            title = itemView.findViewById<AppCompatTextView>(R.id.tv_title)
            checkIcon = itemView.findViewById<AppCompatImageView>(R.id.cb_check)
        }
    }

    // Holds the label of a sort option and its id
    data class SortOption(val label: String, val optionId: Int)
}
