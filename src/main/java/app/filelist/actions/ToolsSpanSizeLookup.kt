package app.filelist.actions

import androidx.recyclerview.widget.GridLayoutManager

class ToolsSpanSizeLookup(
    private val fragment: ToolsFragment
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val itemViewType = fragment.adapter?.getItemViewType(position) ?: 0
        // View types 1 and 2 take the full row of four spans
        var span = 4
        if (itemViewType != 1 && itemViewType != 2) {
            span = 1
        }
        return span
    }
}
