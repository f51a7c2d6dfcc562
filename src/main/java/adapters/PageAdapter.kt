/*
 * Builds each item in code as a TextView, with no layout file: one label per PageSize or
 * ColorOption entry, in enum order, so a position indexes straight into entries. The choice is
 * kept in selectedSize and selectedColor, which both start at ORIGINAL. A tap does not change them
 * here; it only reports the position. The owner must set the field and rebind for the frame to
 * move.
 */
package adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import model.ColorOption
import model.PageSize
import pdf.PdfRenderer

/**
 * The page size and colour screen's choice lists: [type] 1 lists the paper sizes, 2 the paper
 * colours; a tap hands the item's place to [listener]. The chosen item is framed.
 */
class PageAdapter(
    val context: Context,
    val controller: PdfRenderer,
    val type: Int,
    val listener: (Int) -> Unit
) : RecyclerView.Adapter<PageAdapter.Holder>() {

    /**
     * Only the field that matches type is read in onBindViewHolder.
     */
    var selectedSize: PageSize = PageSize.ORIGINAL
    var selectedColor: ColorOption = ColorOption.ORIGINAL

    class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun getItemCount(): Int = if (type == 1) PageSize.entries.size else ColorOption.entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val density = parent.resources.displayMetrics.density
        val label = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            minWidth = (56 * density).toInt()
            minHeight = (40 * density).toInt()
            setTextColor(Color.DKGRAY)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { marginEnd = (8 * density).toInt() }
        }
        val holder = Holder(label)
        label.setOnClickListener {
            // The position is read at click time, so a recycled holder reports its current place;
            // NO_POSITION during a layout change drops the tap.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) listener(position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val density = context.resources.displayMetrics.density
        val chosen: Boolean
        val fill: Int
        if (type == 1) {
            val size = PageSize.entries[position]
            holder.label.text = size.label
            chosen = size == selectedSize
            fill = Color.WHITE
        } else {
            val color = ColorOption.entries[position]
            // Only ORIGINAL gets a dash; the other colour items show their fill alone.
            holder.label.text = if (color == ColorOption.ORIGINAL) "-" else ""
            chosen = color == selectedColor
            // CUSTOM's value is used as a colour directly; every other entry's value is resolved
            // as a colour resource.
            fill = if (color == ColorOption.CUSTOM) color.value else ContextCompat.getColor(context, color.value)
        }
        holder.label.setTypeface(null, if (chosen) Typeface.BOLD else Typeface.NORMAL)
        holder.label.background = GradientDrawable().apply {
            cornerRadius = 8 * density
            setColor(fill)
            // A chosen item gets a blue stroke twice as thick as the light grey one, e.g. 4 px
            // against 2 px at density 2.
            setStroke((if (chosen) 2 * density else density).toInt(), if (chosen) Color.rgb(0x1E, 0x6F, 0xE8) else Color.LTGRAY)
        }
    }
}
