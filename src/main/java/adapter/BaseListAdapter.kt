package adapter

/** Base of the file list adapters: rows slide in as the list scrolls ([AnimatedListAdapter]); [refresh] redraws every row. */
abstract class BaseListAdapter : AnimatedListAdapter() {
    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun refresh() = notifyDataSetChanged()
}
