package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A tap on a swatch of [ColorPickerAdapter]: marks [color] as the picked one. */
class ColorClickListener(
    private val adapter: ColorPickerAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val color: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        adapter.selectColor(color)
    }
}
