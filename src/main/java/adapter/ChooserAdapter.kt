/*
 * Backs a chooser list of mixed rows held in one untyped list: Tag entries become headers,
 * EmptyText entries become spacer rows, and everything else is bound as a MenuState option row. An
 * option row shows an icon, title, selection badge and hint, and its italic flag switches between
 * the left panel and the bottom action panel. Clicks go to separate listener objects that get the
 * position, this adapter and the item, so SelectToggleListener can change items and report back
 * through selectionCallback. A partial rebind with PAYLOAD_TAG refreshes only the hint.
 */
package adapter

import android.annotation.SuppressLint
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import all.documentreader.filereader.office.viewer.R
import ad.core.ItemClickListener
import R.ClickHandler
import app.core2.AppHelper
import app.dispatch2.ActionDispatcher
import app.menu.EmptyText
import app.menu.MenuState
import app.menu.Tag
import app.ui.actions.UiActionHandler

class ChooserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The class of each entry decides its view type. An entry that is neither Tag, EmptyText nor
     * MenuState gets an item row that binds nothing.
     */
    var items = ArrayList<Any>()
    var clickListener: ClickHandler? = null
    var selectionCallback: ActionDispatcher? = null
    var menuCallback: UiActionHandler? = null

    /**
     * Returns false for an out-of-range position or a non-MenuState entry instead of throwing.
     */
    fun hasItemNamed(position: Int, name: String): Boolean {
        return position in items.indices && (items[position] as? MenuState)?.font == name
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Tag -> 1
        is EmptyText -> 3
        else -> 2
    }

    /**
     * Always runs the full bind through super first, and RecyclerView.Adapter routes that to the
     * two-argument onBindViewHolder. After that, a matching payload re-applies only the hint on
     * option rows.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isNotEmpty() && payloads[0] == PAYLOAD_TAG && holder is ItemViewHolder) {
            val item = items[position] as? MenuState
            item?.let {
                holder.subtitle.text = it.hint
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        1 -> HeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(2131493038, parent, false)
        )
        3 -> SpacerViewHolder(
            LayoutInflater.from(parent.context).inflate(2131493036, parent, false)
        )
        else -> ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(2131493035, parent, false)
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        when (holder) {
            is HeaderViewHolder -> {
                holder.label.text = (item as? Tag)?.text ?: ""
            }

            is ItemViewHolder -> {
                // A non-MenuState entry leaves a recycled holder as it was last bound, old click
                // listeners included.
                val actionItem = item as? MenuState ?: return

                holder.icon.setImageResource(actionItem.size)
                holder.title.text = actionItem.text
                holder.badge.setImageResource(
                    if (actionItem.bold) 2131165970
                    else 2131166294
                )
                // bold marks the selected option. It swaps the badge image and shows both lines.
                // When unselected, the divider still keeps its space (INVISIBLE) while the
                // separator collapses (GONE).
                holder.divider.visibility = if (actionItem.bold) View.VISIBLE else View.INVISIBLE
                holder.separator.visibility = if (actionItem.bold) View.VISIBLE else View.GONE
                holder.subtitle.apply {
                    // Lets link spans inside the hint text respond to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    text = actionItem.hint
                }
                holder.leftPanel.visibility = if (actionItem.italic) View.GONE else View.VISIBLE
                holder.bottomPanel.visibility = if (actionItem.italic) View.VISIBLE else View.GONE

                // New listeners are made on every bind and capture the position and item as bound.
                holder.itemRoot.setOnClickListener(SelectToggleListener(position, this, actionItem))
                holder.leftAction.setOnClickListener(ChooserActionListener(position, this, actionItem))
                holder.rightAction.setOnClickListener(ItemClickListener(1, this, actionItem))
            }
        }
    }

    companion object {
        /**
         * Compared by equality with the first payload in the three-argument onBindViewHolder.
         */
        val PAYLOAD_TAG = AppHelper.decodeString("", "")
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: AppCompatTextView = view.findViewById(R.id.tv_tag)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemRoot: View = view.findViewById(R.id.rl_root)
        val icon: AppCompatImageView = view.findViewById(R.id.iv_icon)
        val title: AppCompatTextView = view.findViewById(R.id.tv_title)
        val badge: AppCompatImageView = view.findViewById(R.id.iv_selectable)
        val divider: View = view.findViewById(R.id.view_divider)
        val separator: View = view.findViewById(R.id.view_separator)
        val subtitle: AppCompatTextView = view.findViewById(R.id.tv_hint)
        val leftPanel: LinearLayout = view.findViewById(R.id.ll_left)
        val leftAction: View = view.findViewById(R.id.tv_action_left)
        val rightAction: View = view.findViewById(R.id.tv_action)
        val bottomPanel: LinearLayout = view.findViewById(R.id.ll_actions)
    }

    class SpacerViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
