/*
 * Inserts a horizontal gap before every item except the first, on the leading side for the layout
 * direction: the left in LTR and the right in RTL.
 */
package app.pages.decor

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

class LinearSpacingItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * The gap in pixels; it defaults to 0, so no gap appears until it is set.
     */
    var spacing: Int = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        // An item without a position (NO_POSITION, -1) is not 0, so it also gets the gap.
        val position = parent.getChildAdapterPosition(view)
        val total = parent.adapter?.itemCount ?: 0

        val isRtl = ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL

        if (isRtl) {

            // RTL → dồn gap về bên PHẢI
            outRect.right = if (position == 0) 0 else spacing
            outRect.left = 0

        } else {

            // LTR → dồn gap về bên TRÁI
            outRect.left = if (position == 0) 0 else spacing
            outRect.right = 0
        }
    }
}
