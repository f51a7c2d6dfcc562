/*
 * Shows seven group pages of search results, each holding its own nested FileSearchAdapter list
 * filtered from one shared fileList. Binding a page runs Filter.filterFiles for that page's group
 * type and the current searchText. An empty result shows the empty view instead of the list. The
 * nested adapter is created once per holder, then given fresh items and the query on each bind,
 * and is kept in adapters by position. A scroll listener on each nested list changes the
 * fragment's result pager background and hides the keyboard when a drag starts.
 */
package adapter

import app.core2.AppHelper
import androidx.fragment.app.FragmentActivity

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.main.SearchFragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.errors.AppHelper as FileUtils
import app.dialog.Consumer2
import model.FileItem
import app.tasks4.ViewUtils

class SearchResultsAdapter(
    val activity: FragmentActivity,
    var fileList: ArrayList<FileItem>,
    val fragment: SearchFragment,
    val searchFragment: SearchFragment,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One slot per group position, filled when that page binds a non-empty result. A bind whose
     * filter is empty leaves the slot unchanged.
     */
    val adapters: Array<FileSearchAdapter?>
    val groupTypes = ArrayList<Int>()
    val inflater = LayoutInflater.from(activity)
    var searchText = ""

    var ready: Boolean = true

    /**
     * Types 0 to 6 are added in order, so a page's position equals its group type, and adapters is
     * sized to the same seven slots.
     */
    init {
        groupTypes.add(0)
        groupTypes.add(1)
        groupTypes.add(2)
        groupTypes.add(3)
        groupTypes.add(4)
        groupTypes.add(5)
        groupTypes.add(6)
        adapters = arrayOfNulls(groupTypes.size)
    }

    /**
     * Keeps each file whose path matches no path in needDelFileModelList, comparing every pair,
     * then refills fileList in place and redraws every page. For example, a, b, c with b's path
     * marked for deletion leaves a, c. Any throwable is logged instead of thrown.
     */
    fun removeFiles(needDelFileModelList: List<FileItem>) {
        try {
            val fileModelList = ArrayList<FileItem>()
            for (i in 0 until fileList.size) {
                if (i < fileList.size) {
                    val fileModel = fileList[i]
                    val iterator = needDelFileModelList.iterator()
                    var canAdd = true
                    while (iterator.hasNext()) {
                        val deletedFile = iterator.next()
                        if (fileModel.path == deletedFile.path) {
                            canAdd = false
                            break
                        }
                    }
                    if (canAdd) {
                        fileModelList.add(fileModel)
                    }
                }
            }
            fileList.clear()
            fileList.addAll(fileModelList)
            notifyDataSetChanged()
        } catch (e: Throwable) {
            FileUtils.logException(AppHelper.decodeString("", ""), e)
        }
    }

    /**
     * The page count is always seven, whatever the number of files.
     */
    override fun getItemCount(): Int = groupTypes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_search_reponse, parent, false)
        return GroupViewHolder(view)
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is GroupViewHolder) return
        // A page is filled unless ready is true and fileList is empty; in that case the holder
        // keeps whatever it last showed.
        if (!this.ready || fileList.isNotEmpty()) {
            val groupType = groupTypes[position]
            val list = Filter.filterFiles(groupType, searchText, fileList)
            if (list.isEmpty()) {
                holder.recyclerView.visibility = View.GONE
                holder.emptyView.visibility = View.VISIBLE
                ViewUtils.bindClick(
                    holder.emptyView,
                    Consumer2(this, 9)
                )
                return
            }
            holder.recyclerView.visibility = View.VISIBLE
            holder.emptyView.visibility = View.GONE

            // The layout manager and nested adapter are set only on a holder's first bind, so a
            // recycled holder reuses them.
            if (holder.recyclerView.adapter == null) {
                val adapter = FileSearchAdapter(activity, fragment)
                holder.recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                holder.recyclerView.adapter = adapter
                adapter.attachToRecyclerView(holder.recyclerView)
            }

            val recyclerAdapter = holder.recyclerView.adapter as? FileSearchAdapter
            recyclerAdapter?.let {
                it.searchText = searchText
                it.items = Filter.filterFiles(groupType, searchText, fileList)
                it.resetAnimations()
                if (position >= 0 && position < adapters.size) {
                    adapters[position] = it
                }
            }

            holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // canScrollVertically(-1) is true once the list has moved away from its top.
                    // The pager then gets a flat colour, grey2 in night mode and white otherwise;
                    // back at the top it gets the ea_bg_result_page drawable.
                    val canScrollUp = recyclerView.canScrollVertically(-1)
                    val fragment = searchFragment

                    if (canScrollUp) {
                        fragment.context?.let { ctx ->
                            val isDarkTheme = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                            val color = ContextCompat.getColor(ctx, if (isDarkTheme) R.color.grey2 else R.color.white)
                            fragment.resultPager?.setBackgroundColor(color)
                        }
                    } else {
                        fragment.resultPager?.setBackgroundResource(R.drawable.ea_bg_result_page)
                    }

                    // When a drag starts, the keyboard is hidden through the search input's window
                    // token. This is skipped if the fragment has no search input or no activity,
                    // and failures are only printed.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        val editText = fragment.searchInput ?: return
                        val ctx = fragment.activity ?: return
                        val token = editText.windowToken
                        try {
                            val imm = ctx.getSystemService("input_method") as InputMethodManager
                            imm.hideSoftInputFromWindow(token, 2)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val emptyView: View = itemView.findViewById(R.id.layoutEmpty)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.resultList)
    }

    object Filter {
        fun filterFiles(type: Int, query: String, source: ArrayList<FileItem>): ArrayList<FileItem> {
            val filtered = ArrayList<FileItem>()
            for (file in source) {
                // Group 0 takes every file; group 2 also takes files of type 7
                val matchesType = when {
                    type == 0 -> true
                    type == 2 && (file.type == 2 || file.type == 7) -> true
                    type == file.type -> true
                    else -> false
                }

                if (matchesType) {
                    // An empty query keeps every file of the group. Otherwise the lowercased query
                    // must appear inside the lowercased name: with group 1 and query "Rep", a type
                    // 1 "report.pdf" is kept, while a type 1 "notes.pdf" and a type 2 "report.doc"
                    // are dropped.
                    if (query.isEmpty()) {
                        filtered.add(file)
                    } else {
                        val name = file.name.lowercase()
                        val search = query.lowercase()
                        if (name.contains(search, false)) {
                            filtered.add(file)
                        }
                    }
                }
            }
            return filtered
        }
    }
}
