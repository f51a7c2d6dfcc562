/*
 * Lays out a real 400 by 800 RecyclerView that has five items and a two-span GridLayoutManager in
 * which item 0 spans both columns. It then asks GridSpacingItemDecoration(20, 10) for the offsets
 * of the first three children. Measure and layout have to run first so that getChildAt returns
 * laid-out children.
 */
package app.pages.decor

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The template grid (two columns, a full-width header) spaces its cells through this decoration. */
@RunWith(RobolectricTestRunner::class)
class GridSpacingItemDecorationTest {
    @Test
    fun spacesTwoColumnsAndFullWidthHeader() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        val grid = GridLayoutManager(context, 2)
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Position 0 is the full-width header, and every later item takes one column.
            override fun getSpanSize(position: Int) = if (position == 0) 2 else 1
        }
        list.layoutManager = grid
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 5
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        val decoration = GridSpacingItemDecoration(20, 10)
        // Each call uses a fresh Rect and RecyclerView.State, so no earlier result leaks in.
        fun offsets(position: Int) = Rect().also {
            decoration.getItemOffsets(it, list.getChildAt(position), list, RecyclerView.State())
        }
        assertEquals(Rect(0, 10, 0, 10), offsets(0))
        // The left-column cell gets 20 on its outer edge and 10 toward the centre. Together with
        // cell 2's left 10, the two columns are 20 apart, the same as the outer edges.
        assertEquals(Rect(20, 0, 10, 10), offsets(1))
        assertEquals(Rect(10, 0, 20, 10), offsets(2))
    }
}
