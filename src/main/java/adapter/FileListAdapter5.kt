/*
 * Binds FileItem rows in a RecyclerView, showing an icon by type, the name, a date and size line,
 * a badge and a sync indicator, plus either a check mark in selection mode or click targets
 * otherwise. Full binds go through onBindViewHolder(holder, position). The payload overload
 * refreshes single views tagged by string payloads: "payload" for the PDF lock icon, "payload2"
 * for the badge, "payload3" for the enabled state, "payload4" for the check mark and PAYLOAD_SYNC
 * for the sync indicator. Selection state lives in each FileItem's isChecked flag, so the
 * selection helpers edit files directly and then call refresh(). pendingItems is read by
 * background coroutines that copy badgeVisible onto bound items and then ask for a "payload2"
 * rebind.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.pdf.actions.EditorActions
import app.ui2.BaseActivity
import app.filedata.AppConfig
import core.AppHelper
import app.dispatch3.DispatchTask
import app.dispatch3.TaskDispatcher
import model.FileItem
import app.documents.process.PdfInfoLoader
import R.StorageSpaceBaseActivity
import app.util3.TimeUtils
import app.tasks4.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

open class FileListAdapter5(
    val activity: Activity,
    var files: ArrayList<FileItem>,
    callback: Listener
) : BaseListAdapter() {

    companion object {
        val PAYLOAD_SYNC = AppHelper.`decodeString`("", "")
    }

    val listener = callback as StorageSpaceBaseActivity
    protected val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * When true, rows show only the check icon and have no click listeners; it is set through
     * isSelectionMode or selectSingleFile.
     */
    private var selectionMode: Boolean = false
    var selectedPosition: Int = -1
    /**
     * Copied onto each row's selectButton.isEnabled, both on a full bind and on a "payload3"
     * rebind.
     */
    private var itemsEnabled = true
    /**
     * A CopyOnWriteArrayList, so the IO-dispatcher scan in onBindViewHolder can iterate while
     * markItemOpened removes entries, without a ConcurrentModificationException.
     */
    val pendingItems = CopyOnWriteArrayList<FileItem>()

    /** The screen lacks storage access: the list shows the permission tip. */
    var showPermissionTip = false

    var isSelectionMode: Boolean
        get() = selectionMode
        set(value) {
            selectionMode = value
        }

    /** A file opened from the list is no longer new (added from another app): its badge goes. */
    fun markItemOpened(position: Int, file: FileItem) {
        // Matches by path, not by instance, so every entry for the same file is removed; when
        // nothing matches it returns before any rebind.
        val opened = pendingItems.filter { it.path == file.path }
        if (opened.isEmpty()) return
        pendingItems.removeAll(opened)
        // The same matched entries are handed to the repository so that its cached added-file list
        // drops them too.
        androidx.appcompat.app.b.DBDataRepo.getInstance(activity).removeFromCacheAddedFileList(opened)
        // Rebinds only this row's badge, through the "payload2" branch.
        notifyItemChanged(position, "payload2")
    }

    /**
     * File list item ViewHolder
     */
    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Lookups run once per holder; each id must exist in R.layout.guide2, or the non-null
         * property throws when the holder is built.
         */
        val icon: AppCompatImageView = itemView.findViewById(R.id.button067)
        val titleText: AppCompatTextView = itemView.findViewById(R.id.textview1)
        val subtitleText: AppCompatTextView = itemView.findViewById(R.id.textview2)
        val animationView: LottieAnimationView = itemView.findViewById(R.id.lottie1)
        val container: LinearLayout = itemView.findViewById(R.id.container8)
        val selectButton: AppCompatImageView = itemView.findViewById(R.id.button068)
        val checkIcon: AppCompatImageView = itemView.findViewById(R.id.linear5)
        val syncIndicator: View = itemView.findViewById(R.id.viewmsg)
        val badge: View = itemView.findViewById(R.id.def_url)
    }

    /**
     * Interface communication from adapter to Activity
     */
    interface Listener {
        fun onFileSelected(filePath: FileItem)

        fun onItemAction(sel: Int, filePath: FileItem)

        fun onPositionChanged(pos: Int)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FileViewHolder) return

        // The list is read on every bind, so any change to files must be followed by a notify call
        // to keep positions in range.
        val item = files[position]

        // Get file type
        val ext = item.type

        // Get icon
        val iconRes = when (ext) {
            1 -> R.drawable.ic_PdfB_menuiconR
            2 -> R.drawable.ic_arrow_drop_down_menuiconR
            3 -> R.drawable.ic_dock_htmlB_menuiconG
            4 -> R.drawable.ic_modebR
            5 -> R.drawable.ic_optional_menuiconG
            6 -> R.drawable.ic_information
            7 -> R.drawable.ic_listbox
            else -> R.drawable.ic_PdfB_menuicon
        }

        holder.icon.setImageResource(iconRes)

        // SyncedFileListAdapter subclasses read badgeVisible directly. Other adapters bind with
        // the badge hidden and, when the activity is a BaseActivity, look up the item's path in
        // pendingItems off the main thread, copy badgeVisible on a match, and then rebind with
        // "payload2" so the badge appears afterwards.
        val shouldShowBadge = if (this is SyncedFileListAdapter) {
            item.badgeVisible
        } else {
            if (activity is BaseActivity) {
                activity.launch(Dispatchers.Main) {
                    val match = withContext(Dispatchers.IO) {
                        try {
                            pendingItems.any { ref ->
                                if (ref.path == item.path) {
                                    // any stops at the first path match, so when several entries
                                    // share a path, only the first entry's flag is copied.
                                    item.badgeVisible = ref.badgeVisible
                                    true
                                } else false
                            }
                        } catch (e: Exception) {
                            app.errors.AppHelper.logException(AppHelper.`decodeString`("", ""), e)
                            false
                        }
                    }
                    if (match) {
                        try {
                            notifyItemChanged(position, "payload2")
                        } catch (e: Exception) {
                            app.errors.AppHelper.logException(AppHelper.`decodeString`("", ""), e)
                        }
                    }
                }
            }
            // Always false on this path, even when a match will be found; the badge is shown only
            // by the later payload rebind.
            false
        }
        holder.badge.visibility = if (shouldShowBadge) View.VISIBLE else View.GONE

        // Load real protection status
        if (item.type == 1) {
            // pwdState 1 gets the locked icon right away. Otherwise, when isPwdIgnored() is true,
            // the info is reloaded on IO and the row is rebound with "payload", whose branch picks
            // the icon from the refreshed pwdState.
            if (item.pwdState == 1) {
                holder.icon.setImageResource(R.drawable.ic_DocfileB_menuicon)
            } else if (item.isPwdIgnored()) {
                if (activity is BaseActivity) {
                    activity.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            PdfInfoLoader.loadInfo(activity, item)
                        }
                        try {
                            notifyItemChanged(position, "payload")
                        } catch (e: Exception) {
                            app.errors.AppHelper.logException(AppHelper.`decodeString`("", ""), e)
                        }
                    }
                }
            }
        }

        // Set title (filename)
        holder.titleText.text = item.name

        // Set subtitle (date + size)
        val dateStr = TimeUtils.formatDate(activity, item.lastModified)
        val sizeStr = TimeUtils.formatFileSize(activity, item.size)
        holder.subtitleText.text = TimeUtils.combineWithSeparator(activity, dateStr, sizeStr)

        // A one-shot flag: the first bind that sees it clears it, resets selectedIndex to 0 and
        // schedules two tasks, at 300 ms and at 3000 ms. Because the flag is cleared first, later
        // binds do not schedule them again.
        if (AppConfig.scrollLocked) {
            AppConfig.scrollLocked = false
            AppConfig.selectedIndex = 0
            app.util.AppUtils.runDelayed(DispatchTask(this, 24), 300L)
            app.util.AppUtils.runDelayed(TaskDispatcher(this, 19), 3000L)
        }

        // Visible only when selectedIndex is 0 and this row's path equals AppConfig.currentPath;
        // the PAYLOAD_SYNC branch applies the same test.
        holder.syncIndicator.visibility =
            if (AppConfig.selectedIndex == 0 && AppConfig.currentPath == item.path)
                View.VISIBLE else View.GONE

        holder.selectButton.isEnabled = itemsEnabled

        // Selection mode display
        if (selectionMode) {
            holder.container.visibility = View.GONE
            holder.selectButton.visibility = View.GONE
            holder.checkIcon.visibility = View.VISIBLE
            if (item.isChecked) {
                holder.checkIcon.setImageResource(R.drawable.ic_x_model)
            } else {
                holder.checkIcon.setImageResource(R.drawable.ic_star_limited)
            }

            // Holders are recycled, so a holder last bound outside selection mode would otherwise
            // keep the click handlers of a different item.
            holder.container.setOnClickListener(null)
            holder.selectButton.setOnClickListener(null)

        } else {
            holder.container.visibility = View.VISIBLE
            holder.selectButton.visibility = View.VISIBLE
            holder.checkIcon.visibility = View.GONE

            // A favoriteId above 0 marks a favorite; 0 or a negative value does not.
            val isFavorite = item.favoriteId > 0

            if (isFavorite) holder.animationView.setImageResource(R.drawable.ic_text_twoheadptr)
            else {
                holder.animationView.setImageResource(R.drawable.ic_starb)
            }

            // A new listener is made on each bind, so it carries the current item, holder and
            // position.
            holder.container.setOnClickListener(ProcessFileUtil(item, holder, this, position))

            // Taps on the select button go through setThrottledClick with a 600 ms window.
            ViewUtils.setThrottledClick(holder.selectButton, 600L, EditorActions(5, this, item))
        }
    }

    override fun getItemCount(): Int = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.guide2, parent, false)
        return FileViewHolder(view)
    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list asks for a full rebind, which is passed to super.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder !is FileViewHolder) return
            val item = files[position]

            // Several payloads can arrive together when notify calls are merged, so each branch
            // tests contains on its own. With "payload", only type 1 changes: pwdState 1 gives the
            // locked icon and any other value gives the plain PDF icon.
            if (payloads.contains("payload") && item.type == 1) {
                val iconRes = if (item.pwdState == 1)
                    R.drawable.ic_DocfileB_menuicon
                else R.drawable.ic_PdfB_menuiconR

                holder.icon.setImageResource(iconRes)
            }
            if (payloads.contains(PAYLOAD_SYNC)) {
                holder.syncIndicator.visibility =
                    if (AppConfig.selectedIndex == 0
                        && AppConfig.currentPath == item.path
                    )
                        View.VISIBLE else View.GONE
            }
            if (payloads.contains("payload2")) {
                holder.badge.visibility =
                    if (item.badgeVisible) View.VISIBLE else View.GONE
            }

            if (payloads.contains("payload3")) {
                holder.selectButton.isEnabled = itemsEnabled
            }
            // Refreshes only the check icon; unlike a full bind, it leaves the container and
            // select button visibility as they are.
            if (payloads.contains("payload4")) {
                if (selectionMode) {
                    holder.checkIcon.visibility = View.VISIBLE

                    if (item.isChecked) {
                        holder.checkIcon.setImageResource(R.drawable.ic_x_model)
                    } else {
                        holder.checkIcon.setImageResource(R.drawable.ic_star_limited)
                    }
                } else {
                    holder.checkIcon.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Returns the position of the given file, or 0 if it is not in the list
     */
    fun indexOfFile(
        fileModel: FileItem,
    ): Int {
        // Compares with ==, which uses FileItem.equals, and returns the first match.
        for (i in files.indices) {
            if (files[i] == fileModel) return i
        }
        return 0
    }

    fun getSelectedFiles(): ArrayList<FileItem> {
        val selected = ArrayList<FileItem>()
        // The result keeps the list order of the checked items.
        for (i in files.indices) if (files[i].isChecked) selected.add(files[i])

        return selected
    }

    fun countSelected(): Int = files.count { it.isChecked }

    /**
     * An empty list returns true, because all() holds vacuously.
     */
    fun areAllSelected(): Boolean = files.all { it.isChecked }

    fun deselectAll() {
        for (file in files) file.isChecked = false
        refresh()
    }

    fun replaceFiles(newList: ArrayList<FileItem>) {
        files.clear()
        files.addAll(newList)
        refresh()
    }

    fun toggleSelectAll() {
        // If every file is checked, all are cleared; otherwise all are checked. For example, 3
        // files with 2 checked become 3 checked. An empty list changes nothing.
        val allSelected = areAllSelected()
        for (file in files) file.isChecked = !allSelected
        refresh()
    }

    fun selectSingleFile(file: FileItem?, selectionMode: Boolean) {
        this.selectionMode = selectionMode

        // Every item that is not type 100 is unchecked, and the last type-100 index seen is kept.
        // For example, [A, plus(100), B] becomes [A, B] with only file checked. If there are
        // several type-100 items, only the last one is removed.
        var existingPlusIndex = -1
        files.forEachIndexed { index, it ->
            if (it.type == 100) {
                existingPlusIndex = index
            } else {
                it.isChecked = false
            }
        }

        if (existingPlusIndex >= 0 && existingPlusIndex < files.size) {
            files.removeAt(existingPlusIndex)
        }
        // A null file only clears the selection.
        file?.isChecked = true
        refresh()
    }

    fun setItemsEnabled(enabled: Boolean) {
        itemsEnabled = enabled
        // Notifies every position with "payload3", so each bound row updates only its select
        // button's enabled state.
        notifyItemRangeChanged(0, files.size, "payload3")
    }
}
