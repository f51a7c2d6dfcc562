/*
 * Waits for one global layout and then unregisters itself and posts a mode-0 DeferredTask. That
 * task scrolls the grid to scrollPosition with offset and then runs callback.
 */
package unnamed

import app.viewer.base.LazyActionRunner2
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridScrollLayoutListener(
    @JvmField val recyclerView: RecyclerView,
    @JvmField val layoutManager: GridLayoutManager,
    @JvmField val scrollPosition: Int,
    @JvmField val offset: Int,
    @JvmField val callback: LazyActionRunner2<*>?,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val target = recyclerView
        // Removing the listener first makes only the next layout pass trigger a scroll; otherwise
        // the scroll's own layout would fire it again.
        target.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val adapterPosition = scrollPosition
        val layoutOffset = offset
        val onLayoutCompleted = callback
        val view: View = target
        // Posting moves the scroll out of the layout callback and into the next message on the
        // view's queue.
        view.post(DeferredTask(layoutManager, adapterPosition, layoutOffset, onLayoutCompleted))
    }
}
