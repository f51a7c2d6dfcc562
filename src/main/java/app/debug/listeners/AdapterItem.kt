package app.debug.listeners

import android.view.View
import debugui.BaseAdapter.BaseViewHolder

/** One page of the debug panel: its layout, its holder, how it binds and what it frees. */
interface AdapterItem {
    fun getType(): Int
    fun getLayoutId(): Int
    fun createViewHolder(view: View): BaseViewHolder
    fun bind(holder: BaseViewHolder) {}
    fun release() {}
}
