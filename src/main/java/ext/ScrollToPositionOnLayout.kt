package ext

import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Scrolls to [position], [offset] pixels below the top, and runs [onLaidOut] once the list has laid out there. */
fun RecyclerView.scrollToPositionOnLayout(position: Int, offset: Int, onLaidOut: () -> Unit) {
    val manager = layoutManager
    if (manager is LinearLayoutManager) manager.scrollToPositionWithOffset(position, offset) else scrollToPosition(position)
    doOnNextLayout { onLaidOut() }
}
