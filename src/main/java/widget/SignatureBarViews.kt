package widget

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

/** The signature bar's modes: adding a signature, editing one, removing one. */
enum class SignatureState { ADD, EDIT, REMOVE }

/** Lays [view] out right to left once, for a right-to-left locale; then it stops listening. */
class RtlLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        view.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }
}

/** Puts 8dp between the items of a horizontal list; [view] gives the screen density. */
class SpaceItemDecoration(private val view: View) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = (8 * view.resources.displayMetrics.density).toInt()
        if (parent.getChildAdapterPosition(child) > 0) outRect.left = space
    }
}
