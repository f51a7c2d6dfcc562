package adapter

import android.view.View
import app.menu.MenuState

/** The left action of a [ChooserAdapter] row ([item] at [position]): hands the click to the adapter's click listener. */
class ChooserActionListener(
    val position: Int,
    val adapter: ChooserAdapter,
    val item: MenuState
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.clickListener?.onClick(v)
    }
}
