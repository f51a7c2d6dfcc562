package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.EdgeToEdgeSheet

/**
 * A bottom sheet that shows the document's pages as a grid of [spanCount] columns; the screen
 * that opens it gives the [adapter] of page thumbnails.
 */
class GridPreviewDialog(
    activity: Activity,
    var adapter: RecyclerView.Adapter<*>?
) : EdgeToEdgeSheet(true, activity) {
    var spanCount = 4
    var layoutManager: GridLayoutManager? = null

    override fun getLayoutId(): Int = R.layout.dialog_grid_preview

    override fun prepareViews() {}

    override fun bindContent() {
        val list = findViewById<RecyclerView>(R.id.rv_grid_preview) ?: return
        layoutManager = GridLayoutManager(context, spanCount)
        list.layoutManager = layoutManager
        list.adapter = adapter
    }
}
