package adapter

import android.view.View
import app.menu.Choice

/** A click on an [ItemListAdapter] switch row: hands the row's [Choice] to the adapter's listener. */
class ToggleItemAction(
    val holder: ItemListAdapter.ToggleItemHolder,
    val adapter: ItemListAdapter
) : (View) -> Unit {
    override fun invoke(v: View) {
        val position = holder.bindingAdapterPosition
        if (position < 0 || position >= adapter.items.size) return
        val obj = adapter.items[position]
        if (obj is Choice) adapter.listener?.invoke(obj)
    }
}
