/*
 * Handles a tap on a theme row by moving the adapter's selected position to that row and calling f
 * on the old and new positions; taps on rows with no position, or on the row already selected, do
 * nothing.
 */
package all.documentreader.filereader.office.viewer.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ThemeItemClickListener(
    private val holder: ThemeListAdapter.ThemeViewHolder,
    private val adapter: ThemeListAdapter
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val position = holder.e()
        if (position == RecyclerView.NO_POSITION) return
        val currentPos = adapter.selectedPosition
        if (currentPos != position) {
            adapter.selectedPosition = position
            adapter.f(currentPos)
            adapter.f(adapter.selectedPosition)
        }
    }
}
