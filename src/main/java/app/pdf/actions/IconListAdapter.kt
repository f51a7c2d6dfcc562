/*
 * Shows each ListItem as an icon and a title in a RecyclerView and attaches a click action to each
 * row. Callers fill the public items list and assign clickListener; onBindViewHolder reads items
 * by position, so the list must be updated before the adapter is notified of changes.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.tasks4.ViewUtils
import app.viewer.base.OneArgAction
import app.viewer.base.UiEventDispatcher
import java.util.ArrayList

class IconListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  val items = ArrayList<ListItem>()

  var clickListener: UiEventDispatcher? = null

  class IconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: AppCompatImageView
    val title: AppCompatTextView

    init {
      // Both views must exist in item_icon_list as the expected widget types; a missing id or
      // another view type makes the cast throw when the holder is created.
      val iconView: View? = view.findViewById(R.id.iv_icon)
      this.icon = iconView as AppCompatImageView
      val titleView: View? = view.findViewById(R.id.tv_title)
      this.title = titleView as AppCompatTextView
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.item_icon_list, parent, false)
    return IconViewHolder(inflatedView)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val viewHolder = holder as IconViewHolder
    val item = items[position]
    // item.count is used as the drawable resource id and item.name as the title text.
    viewHolder.icon.setImageResource(item.count)
    viewHolder.title.setText(item.name)
    // The click action is set on every bind, so a recycled row always acts on the item now at its
    // position.
    ViewUtils.setClickAction(
        viewHolder.itemView,
        OneArgAction(1, this, item)
    )
  }

  override fun getItemCount(): Int {
    return items.size
  }
}
