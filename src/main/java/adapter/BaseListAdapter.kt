package adapter

import androidx.recyclerview.widget.RecyclerView

/** Base of the file list adapters: [refresh] redraws every row. */
abstract class BaseListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun refresh() = notifyDataSetChanged()
}
