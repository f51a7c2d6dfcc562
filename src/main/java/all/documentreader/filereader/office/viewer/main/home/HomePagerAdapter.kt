/*
 * Holds two fixed pages, each with its own file-list adapter made once up front, so a page's list
 * keeps its data when the pager binds it again. setFiles finds a page's slot by its page number,
 * gives the files to that slot's adapter, flips the empty note if that page's view is already
 * bound, then tells pageListener which page changed. onBindViewHolder records each bound view by
 * slot, which is what lets setFiles flip the empty note without waiting for a rebind.
 */
package all.documentreader.filereader.office.viewer.main.home

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import model.FileItem

/**
 * The home tab's two pages under its tabs: recent files (page 10) and bookmarked files (page 11),
 * each a list of [RecentAndBookmarkRCVAdapter] with an empty note.
 */
class HomePagerAdapter(
    val context: Context,
    val listener: RecentAndBookmarkRCVAdapter.ItemActionListener,
    val pageListener: OnPageDataListener,
) : RecyclerView.Adapter<HomePagerAdapter.PageViewHolder>() {

    interface OnPageDataListener {
        fun onDataChanged(page: Int)
    }

    /**
     * Slot order is page order: slot 0 is page 10 and slot 1 is page 11, and adapters and
     * pageViews use the same indices.
     */
    private val pages = intArrayOf(10, 11)
    private val adapters = pages.map { RecentAndBookmarkRCVAdapter(context, it, ArrayList(), listener) }
    private val pageViews = arrayOfNulls<View>(pages.size)

    /**
     * Gives -1 for any other page number, which setFiles ignores and isEmpty treats as an empty
     * page.
     */
    private fun indexOf(page: Int) = pages.indexOf(page)

    fun setFiles(page: Int, files: ArrayList<FileItem>) {
        val index = indexOf(page)
        if (index < 0) return
        adapters[index].setData(files)
        // Null until that page has been bound once; in that case onBindViewHolder applies the
        // empty state itself when it binds.
        pageViews[index]?.let { showEmpty(it, files.isEmpty()) }
        pageListener.onDataChanged(page)
    }

    fun isEmpty(page: Int): Boolean = indexOf(page).let { it < 0 || adapters[it].items.isEmpty() }

    /** Redraws [item] on [page], or on both pages when [page] is null. */
    fun updateFile(page: Int?, item: FileItem) {
        adapters.forEachIndexed { index, adapter -> if (page == null || pages[index] == page) adapter.refreshItem(item) }
    }

    /**
     * Takes a slot index (0 or 1), not a page number, and gives null before that slot is bound.
     */
    fun getPageView(index: Int): View? = pageViews.getOrNull(index)

    override fun getItemCount() = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_file_page, parent, false))

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // Kept so later setFiles calls can reach this page's view; a holder bound again overwrites
        // the slot with its current view.
        pageViews[position] = holder.itemView
        holder.list.layoutManager = LinearLayoutManager(context)
        holder.list.adapter = adapters[position]
        showEmpty(holder.itemView, adapters[position].items.isEmpty())
    }

    private fun showEmpty(page: View, empty: Boolean) {
        page.findViewById<View>(R.id.tv_page_empty).visibility = if (empty) View.VISIBLE else View.GONE
        page.findViewById<View>(R.id.rcv_page_files).visibility = if (empty) View.GONE else View.VISIBLE
    }

    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val list: RecyclerView = view.findViewById(R.id.rcv_page_files)
    }

    companion object {
        /** Without storage access the pages show only what the app can still open. */
        @JvmField var isPermissionDenied = false
    }
}
