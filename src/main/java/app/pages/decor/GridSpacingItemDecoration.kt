/*
 * Adds spacing around items of a two-column grid. Items spanning both columns get only vertical
 * space, and others also get horizontal space split between the columns. includeEdge is fixed
 * true, so the first item gets top space and every item gets bottom space.
 */
package app.pages.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    val spacing: Int,
    val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

    val includeEdge = true
    val spanCount = 2

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Skips views with no adapter position, such as ones being removed.
        if (position == RecyclerView.NO_POSITION) return

        val layoutManager = parent.layoutManager
        val gridLayoutManager = layoutManager as? GridLayoutManager
        val spanSizeLookup = gridLayoutManager?.spanSizeLookup

        // Without a GridLayoutManager, each item counts as span 1 and its column falls back to
        // position % 2.
        val spanSize = spanSizeLookup?.getSpanSize(position) ?: 1

        if (spanSize == spanCount) {
            // Full span → add margin trên & dưới
            outRect.left = 0
            outRect.right = 0
            if (includeEdge) {
                if (position == 0) {
                    outRect.top = verticalSpacing
                }
                outRect.bottom = verticalSpacing
            } else if (position > 0) {
                outRect.top = verticalSpacing
            }
        } else {
            // Grid 2 cột
            // Grid 2 cột + horizontal spacing + top/bottom
            val column = spanSizeLookup?.getSpanIndex(position, spanCount) ?: (position % spanCount)

            if (includeEdge) {
                // Outer edges get the full spacing and the middle gap equals spacing. With spacing
                // 16, column 0 gets left 16 and right 8, and column 1 gets left 8 and right 16.
                outRect.left  = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount

                if (column == 0) {
                    var check = 0
                    for (i in 0 until position) {
                        val ss = spanSizeLookup?.getSpanSize(i) ?: 1
                        if (ss >= spanCount) check++ else break
                    }

                    if (position == 0) {
                        outRect.top = verticalSpacing
                    }
                }

                // Thêm bottom cho mọi grid item
                outRect.bottom = verticalSpacing
            } else {
                // Without edges, outer sides get nothing: with spacing 16, column 0 gets left 0
                // and right 8, and column 1 gets left 8 and right 0. Only items past the first row
                // get top space.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount

                if (position >= spanCount) outRect.top = verticalSpacing
            }
        }
    }
}
