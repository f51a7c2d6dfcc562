package touch

import android.lib.fontlib.views.FontsManagerView
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui3.ActionHandler

/** Dragging a finger along the template font picker's letter index jumps to the letter under it. */
class FontListTouchListener(val view: FontsManagerView, val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_MOVE) return false
        val list = v as? RecyclerView ?: return false
        val child = list.findChildViewUnder(event.x, event.y) ?: return true
        val position = list.getChildAdapterPosition(child)
        if (position in view.fontItems.indices) ActionHandler(view, 0).invoke(view.fontItems[position], position)
        return true
    }
}
