/*
 * Shows two file sections as the two fixed rows of an outer list, and each row holds its own inner
 * RecyclerView driven by a BaseListAdapter. Section id 10 maps to slot 0 and id 11 to slot 1.
 * Callers store a list with setSectionData and then call showSection. showSection only acts once
 * onBindViewHolder has stored that slot's row holder; it then builds the inner adapter lazily,
 * swaps in the list and notifies the SectionsListener, which binding also does.
 */
package app.list

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.NotScrollLayoutManager
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.filelist.actions.AllFilesFragment
import app.listeners.SectionsListener
import ext.logError as logIt
import app.model.FileItem
import app.util.AppUtils
import app.list.RecentAndBookmarkRCVAdapter as BaseListAdapter

class FileSectionAdapter(private val fragment: FragmentActivity, private val fileSource: AllFilesFragment, private val callback: SectionsListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(this.fragment)
    /**
     * Inner adapters, one per slot, created lazily by showSection; a slot stays null until its
     * section has been shown once.
     */
    private val adapters = arrayOfNulls<BaseListAdapter>(2)

    private val itemViews = arrayOfNulls<View>(2)
    var files = ArrayList<FileItem>()
    var otherFiles = ArrayList<FileItem>()
    /**
     * Row holders keyed by outer position and filled in onBindViewHolder; showSection and
     * setEditMode reach the inner lists only through them.
     */
    private val holders = SparseArray<SectionHolder>(ITEM_COUNT)
    /**
     * One flag per slot marking that the entry animation has already played, so it runs only on
     * the first non-empty display.
     */
    private val loadedFlags = Array(ITEM_COUNT) { false }

    /**
     * True for any unknown id, and also for a section whose adapter has not been created yet, so a
     * section counts as empty before its first showSection.
     */
    fun isSectionEmpty(sectionId: Int): Boolean {
        val f: Boolean
        when (sectionId) {
            10 -> {
                val adp = adapters.get(0)
                f = adp?.items?.isEmpty() ?: true
            }

            11 -> {
                val adp = adapters.get(1)
                f = adp?.items?.isEmpty() ?: true
            }

            else -> {
                return true
            }
        }
        return f
    }

    /**
     * Only stores the list; nothing is shown or notified until showSection is called for the same
     * id, and unknown ids are ignored.
     */
    fun setSectionData(data: ArrayList<FileItem>, sectionId: Int) {
        when(sectionId) {
            10 -> files = data

            11 -> otherFiles = data
        }
    }

    /**
     * A null or unknown id refreshes the item in both sections' adapters; adapters not created yet
     * are skipped through the safe calls.
     */
    fun updateFileModel(sectionId: Int?, fileModel: FileItem) {
        when (sectionId) {
            10 -> adapters.get(0)?.refreshItem(fileModel)

            11 -> adapters.get(1)?.refreshItem(fileModel)

            else -> {
                adapters.get(0)?.refreshItem(fileModel)
                adapters.get(1)?.refreshItem(fileModel)
            }
        }
    }

    fun showSection(sectionId: Int) {
            val items = when (sectionId) {
                10 -> files
                11 -> otherFiles
                else -> ArrayList()
            }
            // Section 11 lives in the second slot, everything else in the first
            val index = if (sectionId == 11) 1 else 0
            // The row for this slot must already be bound; until then the call returns early and
            // the data stays in files or otherFiles for a later call.
            val holder = holders.get(index) ?: return
            val rv = holder.recyclerView
            rv.visibility = View.VISIBLE

            // The adapter is built from the first list seen and then kept; later calls replace its
            // items further down.
            val adp = adapters[index] ?: let {
                BaseListAdapter(fragment, sectionId, items, fileSource).also {
                    adapters[index] = it
                }
            }
            // Adapter and layout manager are attached only once per inner RecyclerView, so
            // rebinding keeps the existing ones.
            if (rv.adapter == null) {
                rv.adapter = adp
                rv.layoutManager = NotScrollLayoutManager(fragment, RecyclerView.VERTICAL, false)
            }
            // Example: showing section 10 with three files for the first time plays the animation
            // and sets loadedFlags[0]; later calls for 10 skip it, even if the list was empty in
            // between.
            if (items.isNotEmpty()) {
                if (sectionId == 10 && !loadedFlags[0]) {
                    loadedFlags[0] = true
                    AppUtils.applyLayoutAnimation(rv)
                }
                else if (sectionId == 11 && !loadedFlags[1]) {
                    loadedFlags[1] = true
                    AppUtils.applyLayoutAnimation(rv)
                }
            }
            adp.bound = false
            adp.items = items
            // A failure while notifying is logged instead of thrown, so the listener below is
            // still told.
            try {
                adp.notifyDataSetChanged()
            }
            catch (th: Throwable) {
                logIt("rabrard", th)
            }
            callback.onSectionsChanged()
    }

    /**
     * Reads each inner adapter back from its bound row, sets its enabled flag and asks for a
     * partial rebind of all its items with the "payload3" payload instead of a full refresh; rows
     * not bound yet are skipped.
     */
    fun setEditMode(editMode: Boolean) {
        try {
            var adp = (holders.get(0)?.recyclerView?.adapter) as? BaseListAdapter
            adp?.apply {
                this.enabled = editMode
                notifyItemRangeChanged(0, items.size, "payload3")
            }
            adp = holders.get(1)?.recyclerView?.adapter as? BaseListAdapter
            adp?.apply {
                this.enabled = editMode
                notifyItemRangeChanged(0, items.size, "payload3")
            }
        }
        catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Always two rows, one per section, whatever data is loaded.
     */
    override fun getItemCount() = ITEM_COUNT

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is SectionHolder) return
        // Storing the holder by position lets showSection find the inner list later; the listener
        // is told after every bind.
        holders.put(position, holder)
        when (position) {
            0 -> {
                itemViews[0] = holder.itemView
            }
            1 -> {
                itemViews[1] = holder.itemView
            }
        }
        callback.onSectionsChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // Every row inflates the same section layout, whatever view type is passed.
        val v = inflater.inflate(R.layout.file_section, parent, false)
        val holder = SectionHolder(v)
        return holder
    }

    class SectionHolder(v: View) : RecyclerView.ViewHolder(v) {
        val recyclerView: RecyclerView = v.findViewById(R.id.recyclerView)
    }

    companion object {
        private const val ITEM_COUNT = 2
    }
}
