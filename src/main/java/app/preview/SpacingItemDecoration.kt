/*
 * Adds horizontal gaps around RecyclerView items. The first and last items get the full spacing on
 * their outer edge, and every inner edge gets half, so neighbours end up spacing apart. In RTL
 * layouts, left and right are swapped.
 */
package app.preview

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    )  {
        // -1 for a view without an adapter position, which then gets half spacing on both sides.
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        var itemCount = 0

        if (adapter != null) {
            itemCount = adapter.itemCount
        }
        val layoutDirection = ViewCompat.getLayoutDirection(parent)
        // Outer edges get the full spacing, inner edges half of it, mirrored for RTL
        if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
            if (position == 0) {
                outRect.right = spacing
            }
            outRect.left = if (position == itemCount - 1) {
                spacing
            } else {
                spacing / 2
            }
            if (position != 0) {
                outRect.right = spacing / 2
            }
        } else {
            // Example with spacing 16 and three items in LTR: item 0 gets left 16 and right 8,
            // item 1 gets 8 and 8, and item 2 gets 8 and 16. A single item gets 16 on both sides.
            // Odd spacing rounds down, so 15 leaves inner gaps of 14.
            if (position == 0) {
                outRect.left = spacing
            }
            outRect.right = if (position == itemCount - 1) {
                spacing
            } else {
                spacing / 2
            }
            if (position != 0) {
                outRect.left = spacing / 2
            }
        }
    }
}
