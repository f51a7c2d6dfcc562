/*
 * Splits a flat list of FilterSettings into pages of three. Each page shows its group in a nested
 * RecyclerView driven by a FeatureAdapter. Binding builds the page's slice and forwards item
 * clicks to the optional ItemClickListener. It also caches the adapter by page position in
 * pageAdapters, so a rebind skips rebuilding when the holder's list already shows that cached
 * adapter.
 */
package all.documentreader.filereader.office.viewer.adapter

import adapter.FeatureAdapter
import all.documentreader.filereader.office.viewer.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dialog.RecommendDialog.ItemClickListener
import app.menu.FilterSettings
import java.util.LinkedHashMap

class RecommendPagerAdapter(
    private val items: ArrayList<FilterSettings>,
    val listener: ItemClickListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by page position and kept in insertion order; an entry is overwritten whenever that
     * page is rebuilt.
     */
    val pageAdapters = LinkedHashMap<Int, FeatureAdapter>()

    // Three items per page.
    override fun getItemCount(): Int {
        // Rounds up: 7 items give 7/3 = 2 plus 1 for the remainder, so 3 pages; 6 items give
        // exactly 2; an empty list gives 0.
        return items.size / 3 + if (items.size % 3 == 0) 0 else 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_vp, parent, false)
        return PagerViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listView = (holder as PagerViewHolder).listView
        // Rebuilds only when the recycled holder has no adapter or holds one other than the cached
        // adapter for this position, for example a holder reused from page 0 for page 1.
        if (listView.adapter == null || listView.adapter !== pageAdapters[position]) {
            val featureAdapter = FeatureAdapter()
            val filters = ArrayList<FilterSettings>(3)
            val start = position * 3
            val end = (position + 1) * 3
            // For page 1 this collects indexes 3 to 5; the last page may hold fewer than three,
            // such as only index 6 out of seven items.
            for ((index, filter) in items.withIndex()) {
                if (index in start until end) {
                    filters.add(filter)
                }
            }
            val onItemClick: (FilterSettings) -> Unit = { item: FilterSettings ->
                listener?.onItemClick(item)
            }
            featureAdapter.items = filters
            featureAdapter.onItemClick = onItemClick
            listView.adapter = featureAdapter
            pageAdapters[position] = featureAdapter
        }
    }

    class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val listView: RecyclerView =
            itemView.findViewById<RecyclerView>(R.id.rv_recommend_list).apply {
                val rvContext = context
                val linearLayoutManager = object : LinearLayoutManager(rvContext) {
                    // Vertical scrolling of the inner list is turned off, so its rows stay fixed
                    // within the page.
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }

                layoutManager = linearLayoutManager
            }
    }

}
