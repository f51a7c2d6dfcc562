/*
 * Shows a row of color swatches, tints each one with its color and marks one as selected with a
 * check icon. Tapping a swatch first reports the color to the listener and then calls selectColor.
 * selectColor notifies the old and new positions with payload 1, so the partial bind redraws only
 * the check icons. Swatches split totalWidth evenly when it is set; otherwise they wrap their
 * content and keep a fixed end margin. The swatch at defaultIndex is left untinted, and its check
 * icon uses a different color resource.
 */
package app.pdf.edit

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.core.widget.ImageViewCompat

class JaldeTroColorAdapter(
    @JvmField
    val activity: JaldeTro2Activity,
    val listener: OnColorClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnColorClickListener {
        fun onColorClick(color: Int)
    }

    /**
     * When positive, each item is totalWidth / colors.size pixels wide; for example, 600 across 6
     * colors gives 100 each. Zero keeps wrap-content sizing with marginEnd.
     */
    @JvmField
    var totalWidth: Int = 0
    val inflater: LayoutInflater = LayoutInflater.from(activity)
    @JvmField
    val colors = ArrayList<Int>()
    /**
     * Starts at index 3 before any selectColor call; -1 means no listed color is selected.
     */
    var selectedPosition: Int = 3
    /**
     * Holds the index that was selected before the latest selectColor call, so that row can be
     * redrawn without its check.
     */
    var previousPosition: Int = 3
    /**
     * Swatch index drawn with no tint, whose check icon uses the alternate color resource.
     */
    val defaultIndex: Int = 1
    val marginEnd: Int = activity.resources.getDimensionPixelSize(2131100208)

    // Moves the check mark to the given color; returns its index or -1 when the color is not listed.
    fun selectColor(colorValue: Int, recyclerView: RecyclerView?): Int {
        val i = this.colors.indexOf(colorValue)
        if (i != -1) {
            this.previousPosition = this.selectedPosition
            this.selectedPosition = i
            val position = this.previousPosition
            if (position != -1) {
                // Payload 1 routes to the partial bind that touches only the check icon; picking
                // the already selected color notifies the same index twice.
                this.notifyItemChanged(position, 1)
            }
            val position2 = this.selectedPosition
            if (position2 != -1) {
                this.notifyItemChanged(position2, 1)
            }
            // The click handler passes null, so a tap never scrolls the list.
            if (recyclerView != null) {
                recyclerView.scrollToPosition(i)
            }
        } else {
            // Unlisted color: the selection is cleared to -1 and only the previously selected row
            // is redrawn.
            this.previousPosition = this.selectedPosition
            this.selectedPosition = -1
            val position3 = this.previousPosition
            if (position3 != -1) {
                this.notifyItemChanged(position3, 1)
            }
            val position4 = this.selectedPosition
            if (position4 != -1) {
                this.notifyItemChanged(position4, 1)
            }
        }
        return i
    }

    override fun getItemCount(): Int = this.colors.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ColorViewHolder) {
            val view = holder.itemView
            val layoutParams = view.layoutParams
            // Inflating with the RecyclerView as parent yields RecyclerView.LayoutParams, which
            // this cast relies on.
            val layoutParams2 = layoutParams as RecyclerView.LayoutParams
            val width = this.totalWidth
            if (width > 0) {
                layoutParams2.width = width / this.colors.size
                layoutParams2.marginEnd = 0
            } else {
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
                layoutParams2.width = -2
                layoutParams2.marginEnd = this.marginEnd
            }
            view.layoutParams = layoutParams2
            val colorValue = colors[position]
            // A null tint list clears any tint, so the default swatch shows its drawable's own
            // colors.
            val colorStateList = if (position != defaultIndex) ColorStateList.valueOf(colorValue) else null
            ImageViewCompat.setImageTintList(holder.colorView, colorStateList)
            val i = this.selectedPosition
            val checkIcon = holder.checkIcon
            if (i == position) {
                checkIcon.visibility = View.VISIBLE
            } else {
                checkIcon.visibility = View.GONE
            }
            val i2 = if (position == defaultIndex) 2131034569 else 2131034833
            checkIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, i2)))
            // The listener sees the color before the selection moves.
            holder.itemView.setOnClickListener {
                listener.onColorClick(colorValue)
                selectColor(colorValue, null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(2131493052, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind was requested, so tint, width and click
        // handler are all set again.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Selection payload: only the check icon is refreshed
            if (payloads.get(0) == 1 && holder is ColorViewHolder) {
                // 0 and 8 are View.VISIBLE and View.GONE.
                val visibility = if (this.selectedPosition == position) 0 else 8
                val checkIcon = holder.checkIcon
                checkIcon.visibility = visibility
                val colorValue = this.activity.resources.getColor(if (position == this.defaultIndex) 2131034569 else 2131034833)
                holder.checkIcon.setImageTintList(ColorStateList.valueOf(colorValue))
            }
        }
    }

    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorView: AppCompatImageView = view.findViewById(2131298619)
        val checkIcon: AppCompatImageView = view.findViewById(2131297186)
    }
}
