/*
 * Round colour swatches for the options the caller puts in items. On bind, each swatch resolves
 * its colour and gets a thick red ring if it is the selected one or a thin grey ring otherwise. A
 * tap on another swatch updates selected, repaints all swatches and calls onSelect.
 */
package all.documentreader.filereader.office.viewer.create

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import model.ColorOption

/** Round swatches of the paper colours; a tap chooses one and calls [onSelect]. */
class PaperColorAdapter : RecyclerView.Adapter<PaperColorAdapter.Holder>() {
    val items = ArrayList<ColorOption>()
    var selected: ColorOption = ColorOption.WHITE
    var onSelect: ((ColorOption) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = (parent.resources.displayMetrics.density * 32).toInt()
        return Holder(View(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { setMargins(12, 12, 12, 12) }
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = items[position]
        val view = holder.itemView
        // CUSTOM carries the colour value itself; every other option is resolved from a colour
        // resource.
        val color = if (option == ColorOption.CUSTOM) option.value else view.context.getColor(option.value)
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            // The selected swatch gets a 6 px red ring and the others a 2 px grey one.
            setStroke(if (option == selected) 6 else 2, if (option == selected) Color.rgb(229, 57, 53) else Color.rgb(189, 193, 205))
        }
        view.setOnClickListener {
            // A tap on the swatch that is already selected does nothing; any other tap repaints
            // every swatch, because the old swatch's position is not kept.
            if (selected == option) return@setOnClickListener
            selected = option
            notifyDataSetChanged()
            onSelect?.invoke(option)
        }
    }

    override fun getItemCount(): Int = items.size
}
