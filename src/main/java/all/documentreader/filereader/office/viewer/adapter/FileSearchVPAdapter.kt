/*
 * Shows search results as a row of pages, one per entry in types, where each page holds a nested
 * vertical list driven by a FileSearchAdapter. The caller sets the shared items list, keyword and
 * skipWhenEmpty; every bind then filters items by the page's type and the keyword. A nested
 * adapter is cached in adapters once its page is bound with results, so refreshAdapter can redraw
 * that page's selected row. A page with no matches shows an empty view that hides the soft
 * keyboard when tapped. Scroll changes in each page are forwarded to ScrollListener.
 */
package all.documentreader.filereader.office.viewer.adapter

import app.core2.AppHelper
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import all.documentreader.filereader.office.viewer.R
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import app.tasks4.setThrottledClickListener as onSafeClick
import model.FileItem

class FileSearchVPAdapter(
    private val context: Context,
    var items: ArrayList<FileItem>,
    private val listener: FileSearchAdapter.SearchListener,
    private val scrollListener: ScrollListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        // Type 0 takes every item; type 2 also takes items of type 7
        private fun filterItems(
            type: Int, searchKeyword: String, items: ArrayList<FileItem>
        ): ArrayList<FileItem> {
            val filterItems = ArrayList<FileItem>()
            for (item in items) {
                // A page type matches on equality unless it is 0 or 2; for example, page type 3
                // keeps only items of type 3.
                if (type == 0 ||
                    (type == 2 && (item.type == 2 || item.type == 7)) ||
                    type == item.type
                ) {
                    // filter by search keyword
                    if (searchKeyword.isNotEmpty()) {
                        // The match ignores case and accepts any substring, so keyword "Rep" keeps
                        // a file named "Q1 report.pdf".
                        if (!item.name.lowercase().contains(searchKeyword.lowercase())) {
                            continue
                        }
                    }
                    filterItems.add(item)
                }
            }
            return filterItems
        }
    }

    private val inflater = LayoutInflater.from(context)
    // One page per file type
    private var types = arrayListOf(0, 1, 2, 3, 4, 5, 6)
    var keyword: String = ""
    var skipWhenEmpty = true
    /**
     * Slot i stays null until page i is bound with a non-empty result.
     */
    private var adapters = arrayOfNulls<FileSearchAdapter>(types.size)

    override fun getItemCount(): Int {
        return types.size
    }

    /**
     * Does nothing for an out-of-range index or a page whose adapter was never cached, and redraws
     * only the row at that adapter's selectedPosition.
     */
    fun refreshAdapter(index: Int) {
        if (index in 0 until adapters.size) {
            adapters[index]?.apply {
                notifyItemChanged(selectedPosition)
            }
        }
    }

    /**
     * Keeps only items whose path matches no path in list, so every item that does appear in list
     * is dropped. The comparison is nested, costing items.size times list.size checks.
     */
    fun removeAbsentItems(list: List<FileItem>) {
        try {
            val filterItems = ArrayList<FileItem>()
            for (item in items.indices) {
                if (item < items.size) {
                    var contain = false
                    for (file in list) {
                        if (items[item].path == file.path) {
                            contain = true
                            break
                        }
                    }
                    if (!contain) {
                        filterItems.add(items[item])
                    }
                }
            }
            // Contents are replaced in place, so the same ArrayList object passed in the
            // constructor stays in use.
            items.clear()
            items.addAll(filterItems)
            // All pages rebind and filter the trimmed list again. Any exception is logged and the
            // list keeps whatever state it had reached.
            notifyDataSetChanged()
        } catch (e: Throwable) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is SearchViewHolder) return
        // Returning here leaves the page's views showing whatever they showed before.
        if (skipWhenEmpty && items.isEmpty()) {
            return
        }
        val type = types[position]
        val showItems = filterItems(type, keyword, items)
        if (showItems.isEmpty()) {
            holder.recyclerView.visibility = View.GONE
            holder.emtpyView.visibility = View.VISIBLE
            // Tapping the empty view only hides the keyboard when context is an Activity with a
            // focused view that has a window token. Otherwise the tap does nothing.
            holder.emtpyView.onSafeClick {
                try {
                    val activity = context as? Activity
                    val currentFocusView = activity?.currentFocus
                    if (currentFocusView != null) {
                        val token = currentFocusView.applicationWindowToken
                        token?.apply {
                            try {
                                val inputMethodManager =
                                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                inputMethodManager.hideSoftInputFromWindow(
                                    token, InputMethodManager.HIDE_NOT_ALWAYS
                                )
                            } catch (ex: Throwable) {
                                ex.printStackTrace()
                            }
                        }
                    }
                } catch (e: Throwable) {
                    ErrorLogger.log(e, AppHelper.decodeString("", ""))
                }
            }
            return
        }
        holder.recyclerView.visibility = View.VISIBLE
        holder.emtpyView.visibility = View.GONE

        // A recycled holder keeps its nested adapter and layout manager, so only the data below is
        // replaced.
        var adapter = holder.recyclerView.adapter
        if (adapter == null) {
            val adapter1 = FileSearchAdapter(context, listener)
            adapter = adapter1
            holder.recyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            holder.recyclerView.adapter = adapter
            adapter1.attachToRecyclerView(holder.recyclerView)
        }
        if (adapter is FileSearchAdapter) {
            // Keyword, items and animation state are set on every bind, whether the adapter is new
            // or reused.
            adapter.searchText = keyword
            adapter.items = showItems
            adapter.resetAnimations()
            if (position in 0 until adapters.size) {
                adapters[position] = adapter
            }
        }
        holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(-1) is true while the list is scrolled down from its top, so
                // onLeftTop fires then and onReachedTop fires at the top. One of them runs on
                // every state change.
                if (recyclerView.canScrollVertically(-1)) {
                    scrollListener.onLeftTop()
                } else {
                    scrollListener.onReachedTop()
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollListener.onDragStarted()
                }
            }
        })
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_vp_search_file_list, parent, false)
        return SearchViewHolder(view)
    }

    class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.rcv_list)
        val emtpyView: View = view.findViewById(R.id.cl_empty)
    }

    /**
     * Receives scroll events from every page's nested list.
     */
    interface ScrollListener {
        fun onReachedTop()
        fun onDragStarted()
        fun onLeftTop()
    }


}
