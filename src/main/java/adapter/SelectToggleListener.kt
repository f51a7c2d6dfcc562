/*
 * On click, flips the bold flag of one ChooserAdapter option, and when it turns on, clears it on
 * every other MenuState so at most one stays bold. It then redraws the whole list and reports the
 * position only if the item ended up bold.
 */
package adapter

import android.view.View
import app.menu.MenuState

class SelectToggleListener(
    val position: Int,
    val adapter: ChooserAdapter,
    val item: MenuState
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val newState = !item.bold
        item.bold = newState

        if (newState) {
            adapter.items.forEach {
                if (it is MenuState && it != item) {
                    it.bold = false
                }
            }
        }

        adapter.notifyDataSetChanged()

        if (item.bold) {
            adapter.selectionCallback?.invoke(position)
        }
    }
}
