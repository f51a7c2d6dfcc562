package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tools.ToolItem

/** The tools list's items and the action a tapped tool runs. */
class ToolAdapter {
    val items = ArrayList<Any>()
    var onItemClick: ((ToolItem) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
