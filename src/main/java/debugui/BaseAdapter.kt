/*
 * A RecyclerView adapter in which every position has a view type of its own, so each page item
 * inflates its own layout and builds its own holder. The item list is fixed when the adapter is
 * made, and the order of the tabs follows each item's getType value.
 */
package debugui

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.debug.listeners.AdapterItem
import app.debug.listeners.DebSettingsAdapter
import app.debug.listeners.DebugButtonBinder
import app.debug.listeners.DebugItemDelegate
import app.debug.listeners.DebugPanelAdapter
import app.debug.listeners.DebugSettingsAdapter
import app.debug.listeners.DebugSwitchBinder
import app.debug.listeners.PageActionBinder
import app.debug.listeners.SettingsItemBinder

/** The debug panel's pages (one tab each), ordered by their type. */
class BaseAdapter(activity: DebActivity) : RecyclerView.Adapter<BaseAdapter.BaseViewHolder>() {
    /**
     * sortedBy is stable, so two items with the same getType keep the order in which they are
     * listed here.
     */
    val items: List<AdapterItem> = listOf(
        DebugSettingsAdapter(activity), DebugSwitchBinder(activity), DebSettingsAdapter(activity),
        SettingsItemBinder(activity), DebugPanelAdapter(activity), DebugItemDelegate(activity),
        DebugButtonBinder(activity), PageActionBinder(activity)
    ).sortedBy { it.getType() }

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    /**
     * Because the view type equals the position, onCreateViewHolder can use viewType as an index
     * into items. For example, position 3 asks the fourth item for both its layout and its holder.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val item = items[viewType]
        return item.createViewHolder(LayoutInflater.from(parent.context).inflate(item.getLayoutId(), parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The holder at this position was created by this same item, since the view type is the
        // position.
        items[position].bind(holder)
    }
}
