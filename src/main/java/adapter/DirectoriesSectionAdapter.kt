/*
 * Lays out a fixed three-row screen: two section rows at positions 0 and 1 and a footer row at
 * position 2. Binding only records the section holders in a position-keyed array and keeps the
 * footer holder in a field. The callers fill items later and call updateSection, which hides the
 * progress bar and shows either an empty state or a nested DirectoriesAdapter. Both sections draw
 * from the same items list.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.files.FileItem
import app.core2.AppHelper.Companion.pluralDayWord
import app.util.AppUtils

class DirectoriesSectionAdapter(private val activity: DirectoriesActivity,val hostActivity: DirectoriesActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(activity)
    var items = ArrayList<FileItem>()
    /**
     * Keyed by adapter position (0 or 1), so updateSection can reach a section after it has been
     * bound.
     */
    private val holders = SparseArray<SectionViewHolder>(2)
    /**
     * Set when position 2 is bound, and null before then.
     */
    var footerHolder: FooterViewHolder? = null

    override fun getItemCount(): Int = 3

    /**
     * Position 2 maps to view type 1 (the footer); positions 0 and 1 map to type 0 (a section).
     */
    override fun getItemViewType(position: Int): Int = if (position == 2) 1 else 0

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 2) {
            if (holder !is FooterViewHolder) return
            footerHolder = holder
            return
        }
        if (holder !is SectionViewHolder) return
        holders.put(position, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = inflater.inflate(R.layout.directory_section_footer, parent, false)
            FooterViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.directory_section_header, parent, false)
            SectionViewHolder(view)
        }
    }

    private class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val listView: RecyclerView = view.findViewById(R.id.ll_sections)
        val progress: ProgressBar = view.findViewById(R.id.pb_ssection)
        val emptyState: View = view.findViewById(R.id.empty_state_view)
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val innerList: RecyclerView = view.findViewById(R.id.ll_section)
        val divider: View = view.findViewById(R.id.empty_state_view)
        init {
            val titleView: AppCompatTextView = view.findViewById(R.id.tv_section)
            val context = titleView.context
            val template = context.getString(R.string.last_days, "")
            // Set once when the holder is created, from the last_days string and the value 30.
            titleView.text = pluralDayWord(context, 30, template, "", "", "")
        }
    }


    fun updateSection(position: Int) {
        // Returns quietly if that section has not been bound yet, so calling this too early does
        // nothing.
        val holder = holders.get(position) ?: return
        holder.progress.visibility = View.GONE
        val isEmpty = items.isEmpty()
        val emptyStateView = holder.emptyState
        val listView = holder.listView
        if (isEmpty) {
            listView.visibility = View.GONE
            emptyStateView.visibility = View.VISIBLE
            return
        }
        // Section 0 passes mode 1, so DirectoriesAdapter checks each path on disk. Section 1
        // passes mode 2, so every item is treated as a file.
        val mode = if (position == 0) 1 else 2
        listView.visibility = View.VISIBLE
        emptyStateView.visibility = View.GONE

        // The nested adapter and layout manager are created only on the first non-empty update;
        // later calls just swap the data.
        if (listView.adapter == null) {
            val adapter = DirectoriesAdapter(activity,hostActivity)
            listView.adapter = adapter
            adapter.attachToRecyclerView(listView)
            listView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            AppUtils.applyLayoutAnimation(listView)
        }

        val currentAdapter = listView.adapter as? DirectoriesAdapter
        if (currentAdapter != null) {
            val payload = items
            currentAdapter.setData(mode, payload)
        }
    }

}
