/*
 * Declares a RecyclerView layout manager that passes its constructor arguments straight to
 * LinearLayoutManager.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Adds no overrides, so all layout and scrolling behaviour comes from LinearLayoutManager.
 */
class NotScrollLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(
        context,
        orientation,
        reverseLayout
    )
