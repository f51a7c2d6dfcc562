/*
 * Builds a list of action rows, each an icon and a label, for one file, and passes the tapped
 * row's id to the listener. The rows come from items. One item id, matched in onBindViewHolder, is
 * drawn by stateProvider's favoriteId instead of by its own icon and label, so stateProvider
 * should be set before rows bind.
 */
package all.documentreader.filereader.office.viewer.adapter

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import extension.click
import model.FileItem
import app.menu.MenuBuilder as IconMapper
import app.menu.MenuItem as MoreItem
class FileMoreAdapter(
    val activity: Activity,
    viewType: Int,
    var stateProvider: FileItem?,
    var items: ArrayList<MoreItem>,
    val listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater = LayoutInflater.from(activity)

    // The viewType argument is not used; every row reports type 1.
    var itemViewType = 1

    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.iv_icon)
        val text: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tv_content)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return itemViewType
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder !is ItemViewHolder) return
        val itemData = items.get(position)
        // When this id matches but stateProvider is null, nothing is set on the holder, so a
        // recycled view keeps the icon and text it last showed.
        if (itemData.id == AppHelper.decodeString("", "")) {
            stateProvider?.let { fileItem ->
                if (fileItem.favoriteId > 0) {
                    viewHolder.icon.setImageResource(R.drawable.ic_unbookmarks)
                    viewHolder.text.text = this.activity.getString(2131886308)
                } else {
                    viewHolder.icon.setImageResource(IconMapper.iconFor(itemData))
                    viewHolder.text.text = itemData.label
                }
            }
        } else {
            viewHolder.icon.setImageResource(IconMapper.iconFor(itemData))
            viewHolder.text.text = itemData.label
        }
        // The listener is reattached on each bind so that it captures the id of the item now at
        // this position, not one from an earlier recycle.
        viewHolder.itemView.click {
            listener.onPathSelected(itemData.id)
        }
    }

    interface ItemClickListener {
        fun onPathSelected(path: String)
    }

    /**
     * Every row inflates the same layout, whatever viewType is passed in.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_file_more, group, false)
        return ItemViewHolder(view)
    }
}
