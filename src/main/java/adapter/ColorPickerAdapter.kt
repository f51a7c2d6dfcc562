/*
 * Shows a row of color swatches in a RecyclerView and marks one of them as selected with a check
 * icon. Callers fill the public colors list, and selectColor moves the selection and returns the
 * chosen index. A move triggers partial rebinds with payload 1, and the payload overload of
 * onBindViewHolder handles these by updating only the spacer and the check icon. Full binds also
 * apply the swatch tint and attach a fresh click listener for the item's color.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import R.TemplateEditorHolder

class ColorPickerAdapter(
    private val activity: TemplateEditorActivity,
    private val listener: TemplateEditorHolder
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Binding and selectColor both index into this list, so callers must notify the adapter after
     * they change it.
     */
    val colors: ArrayList<Int> = ArrayList()
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Both positions use -1 to mean no selection.
     */
    private var selectedPosition: Int = -1
    private var previousPosition: Int = -1

    // Position whose swatch is shown without a tint; none in night mode
    private val noTintPosition: Int

    init {
        // In day mode the swatch at position 1 keeps its own drawable with no tint; in night mode
        // -1 matches no position, so every swatch is tinted.
        this.noTintPosition = if ((activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) 1 else -1
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectColor(color: Int): Int {
        // indexOf returns the first match, so with duplicate colors the earliest swatch is the one
        // selected.
        val index = this.colors.indexOf(color)
        if (index != -1) {
            val oldPosition = this.selectedPosition
            this.selectedPosition = index
            this.previousPosition = oldPosition
            // Payload 1 sends both rows down the light path of the payload bind. For example,
            // moving from 1 to 3 rebinds only rows 1 and 3 and changes just their check icons.
            notifyItemChanged(this.previousPosition, 1)
            notifyItemChanged(this.selectedPosition, 1)
        } else {
            // An unknown color clears the selection and rebinds every row, and the caller receives
            // -1.
            this.previousPosition = -1
            this.selectedPosition = -1
            notifyDataSetChanged()
        }
        return index
    }

    override fun getItemCount(): Int {
        return this.colors.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ColorViewHolder) {
            // Only the first swatch shows the leading spacer.
            holder.spacer.visibility = if (position == 0) View.VISIBLE else View.GONE
            val color = this.colors[position]
            // A null tint list leaves the swatch drawable as it is.
            ViewCompat.setBackgroundTintList(holder.colorView, if (position != this.noTintPosition) ColorStateList.valueOf(color) else null)
            if (this.selectedPosition == position) {
                holder.checkView.visibility = View.VISIBLE
            } else {
                holder.checkView.visibility = View.GONE
            }
            // The listener is rebuilt on each full bind, so it captures the color currently at
            // this position.
            holder.itemView.setOnClickListener(ColorClickListener(this, holder, color))
        }
    }

    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val spacer: Space
        val colorView: AppCompatImageView
        val checkView: AppCompatImageView

        init {
            this.spacer = view.findViewById(R.id.spacer)
            this.colorView = view.findViewById(R.id.color)
            this.checkView = view.findViewById(R.id.check)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = inflater.inflate(R.layout.item_color_select, parent, false)
        return ColorViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a first or full rebind, which needs the tint and the
        // listener.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (payloads[0] == 1 && holder is ColorViewHolder) {
            holder.spacer.visibility = if (position == 0) View.VISIBLE else View.GONE
            if (this.selectedPosition == position) {
                holder.checkView.visibility = View.VISIBLE
            } else {
                holder.checkView.visibility = View.GONE
            }
        }
    }
}
