/*
 * Drives a three-page pager from one shared item list. Positions 0 and 1 are tab pages, each with
 * a list, a progress bar and an empty view, and position 2 is the bin page. Binding only records
 * each page's holder. Content appears when the caller assigns the list with setItems and then
 * calls updateTabList(position) or notifyBinRefresh(). Each page's inner list adapter is created
 * on the first refresh that finds items and is reused on later refreshes.
 */
package all.documentreader.filereader.office.viewer.adapter

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import anim.ListAnimations
import listadapter.BinFileAdapter
import model.FileItem
import vh.w_2
class DirectoriesVPAdapter(
    val context: Context,
    val listener: DirectoriesAdapter.ItemActionListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    @JvmField
    var items: java.util.ArrayList<FileItem> = ArrayList()
    /**
     * Keyed by page position 0 or 1 and filled in onBindViewHolder; updateTabList does nothing for
     * a position that has not been bound yet.
     */
    val viewHolders = SparseArray<TabViewHolder>(2)
    /**
     * Stays null until page 2 is bound, and notifyBinRefresh is a no-op until then.
     */
    var binHolder: BinViewHolder? = null

    /**
     * An empty list shows the empty view; otherwise the bin list is shown and refilled with the
     * current items.
     */
    fun notifyBinRefresh() {
        binHolder?.let { binHolder ->
            if (items.isEmpty()) {
                binHolder.recyclerView.visibility = View.GONE
                binHolder.emptyView.visibility = View.VISIBLE
            } else {
                binHolder.recyclerView.visibility = View.VISIBLE
                binHolder.emptyView.visibility = View.GONE
                // The null check limits setup to the first non-empty refresh: a non-selectable
                // BinFileAdapter whose clicks reach the listener with true, plus a layout manager
                // and an animation. Later refreshes only call setData.
                if (binHolder.recyclerView.adapter == null) {
                    val adapter = BinFileAdapter(context)
                    adapter.selectable = false
                    adapter.onItemClick = { item ->
                        listener.onItemAction(item, true)
                    }
                    binHolder.recyclerView.adapter = adapter
                    adapter.attachRecyclerView(binHolder.recyclerView)
                    binHolder.recyclerView.layoutManager =
                        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    ListAnimations.applyTo(
                        binHolder.recyclerView,
                        R.anim.list_layout_animation
                    )
                }
                (binHolder.recyclerView.adapter as? BinFileAdapter)?.let {
                    it.setData(items)
                }
            }
        }
    }

    /**
     * Hides the progress bar of the bound tab and shows either the empty view or the list. On the
     * first non-empty call it builds a DirectoriesAdapter, and on every non-empty call it hands
     * over the mode and the items.
     */
    fun updateTabList(position: Int) {
        val viewHolder = viewHolders[position]
        viewHolder?.let { holder ->
            holder.progressBar.visibility = View.GONE
            if (items.isEmpty()) {
                holder.recyclerView.visibility = View.GONE
                holder.emptyView.visibility = View.VISIBLE
            } else {
                // Page 0 gets list mode 1 and page 1 gets 2; page 2 never comes here because its
                // holder is not stored in viewHolders.
                val listMode = if (position == 0) 1
                else 2
                holder.recyclerView.visibility = View.VISIBLE
                holder.emptyView.visibility = View.GONE
                if (holder.recyclerView.adapter == null) {
                    val adapter = DirectoriesAdapter(context, listener)
                    holder.recyclerView.adapter = adapter
                    adapter.attachToRecyclerView(holder.recyclerView)
                    holder.recyclerView.layoutManager =
                        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    ListAnimations.applyTo(holder.recyclerView, R.anim.list_layout_animation)
                }
                (holder.recyclerView.adapter as? DirectoriesAdapter)?.let {
                    it.listMode = listMode
                    it.items = items
                    // Resets the adapter's animations on each refresh, so new content is presented
                    // afresh.
                    it.resetAnimations()
                }
            }
        }
    }

    /** The tabs' titles: the storage folders, the files by date, the recycle bin. */
    fun getPageTitle(position: Int): String = context.getString(
        when (position) {
            0 -> R.string.storage_title
            1 -> R.string.directories_tab_recent
            else -> R.string.recycle_bin_title
        }
    )

    /**
     * Stores the caller's list as it is; no page redraws until updateTabList or notifyBinRefresh
     * runs.
     */
    fun setItems(list: java.util.ArrayList<FileItem>) {
        items = list
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding fills in no content and only keeps the holder. A holder of the wrong type for
        // the position returns without being stored.
        when (position) {
            2 -> {
                if (holder is BinViewHolder) {
                    binHolder = holder
                } else {
                    return
                }
            }
            else -> {
                if (holder is TabViewHolder) {
                    viewHolders.put(position, holder)
                } else {
                    return
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // View type 1 comes from getItemViewType for position 2 and gets the bin layout; type
            // 0 gets the tab layout.
            1 -> {
                val view =
                    inflater.inflate(R.layout.item_vp_directories_bin, parent, false)
                BinViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_vp_directories, parent, false)
                TabViewHolder(view)
            }
        }
    }

    /**
     * The page count is fixed at three, matching the three titles in getPageTitle.
     */
    override fun getItemCount() = 3

    override fun getItemViewType(position: Int) =
        when (position) {
            2 -> 1
            else -> 0
        }

    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rcv_list)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        val emptyView: View = itemView.findViewById(R.id.cl_empty)
    }

    class BinViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycle_list)
        val emptyView: View = itemView.findViewById(R.id.cl_empty)

        init {
            val emptyText = itemView.findViewById<AppCompatTextView>(R.id.tv_empty)
            // The empty-bin message is formatted once, when the holder is created, with the value
            // from w_2.V as its argument.
            emptyText.text =
                emptyText.context.getString(R.string.empty_bin, w_2.V("", ""))
        }
    }
}
