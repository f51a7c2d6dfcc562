/*
 * Shows FileItem rows for the page chosen by pageMode, followed by one footer row, or a single
 * empty-state row when the list is empty. A full bind fills the icon, title, subtitle and bookmark
 * state, and attaches click handlers built from this adapter and the row's item. Partial binds use
 * string payloads to refresh only one part of a row: the PDF lock icon, the saved-hint overlay, or
 * the more button's enabled state. The global AppConfig values selectedIndex and currentPath
 * decide which row shows the overlay. For a PDF with pwdState 0, a bind loads PDF info on the IO
 * dispatcher and then requests a "payload" rebind.
 */
package app.list

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.DelayedFocusRunnable
import app.dialog.ActionLambda
import app.dispatch2.ActionDispatcher
import app.documents.process.PdfInfoLoader
import app.filedata.AppConfig
import app.filelist.actions.AllFilesFragment
import app.filelist.items.FileItem
import app.tasks2.TaskDispatcher
import app.errors.AppHelper as ErrorReporter
import app.tasks4.ViewUtils
import app.ui2.BaseActivity
import app.util.AppUtils
import app.util3.TimeUtils
import app.util3.LanguageChecker
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList

/**
 * `listener` is the owning fragment. The bookmark click handler reaches it through this adapter to
 * reload lists and to get its activity.
 */
class RecentAndBookmarkRCVAdapter(
    val context: FragmentActivity,
    val pageMode: Int,
    var items: ArrayList<FileItem>,
    val listener: AllFilesFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Each full bind records the holder at its position. Entries are overwritten but never removed
     * here, so an entry can point at a holder that has since been recycled.
     */
    val boundViews = SparseArray<ItemViewHolder>()
    /**
     * Set on the first attach, so the delayed focus runnable is posted only once per adapter.
     */
    var bound = false
    /**
     * Copied onto each row's more button, both on a full bind and on a "payload3" partial bind.
     */
    var enabled = true

    /**
     * Every position whose item equals fileModel is notified, so duplicate entries all refresh.
     * Any exception is printed and then swallowed.
     */
    fun refreshItem(fileModel: FileItem) {
        try {
            val total = items.size
            for (i in 0 until total) {
                if (items[i] == fileModel) {
                    notifyItemChanged(i)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * An empty list gives one row, the empty view. Otherwise the count adds one footer: 3 items
     * give 4 rows, and position 3 is the footer.
     */
    override fun getItemCount(): Int = if (items.isEmpty()) 1 else items.size + 1

    override fun getItemViewType(position: Int): Int {
        if (items.isEmpty()) {
            return VIEW_TYPE_EMPTY
        }
        if (position == itemCount - 1) {
            return VIEW_TYPE_FOOTER
        }
        return VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, which super sends to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        if (holder is ItemViewHolder) {
            val obj = items[position]
            // Each payload key is checked separately, so one notify can carry several of them. The
            // "payload" key changes only type-1 items.
            if (payloads.contains("payload") && obj.type == 1) {
                holder.icon.setImageResource(if (obj.pwdState == 1) R.drawable.ic_pdf_lock else R.drawable.ic_pdf)
            }
            if (payloads.contains("payload2")) {
                // This uses the same overlay rule as the full bind, so a "payload2" notify can
                // move the saved hint without rebinding the text.
                val visibility = if (AppConfig.selectedIndex == pageMode && AppConfig.currentPath == obj.path) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                holder.overlay.visibility = visibility
            }
            if (payloads.contains("payload3")) {
                holder.selectionBox.isEnabled = enabled
            }
            return
        }
        if (holder is FooterViewHolder) {
            holder.dividerView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_EMPTY) {
            return EmptyViewHolder(inflater.inflate(R.layout.empty_layout, parent, false))
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return FooterViewHolder(inflater.inflate(R.layout.footer_layout, parent, false))
        }
        return ItemViewHolder(inflater.inflate(R.layout.item_rcv_home_recent_and_bookmark, parent, false))
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (!bound) {
            // Posting the runnable to the first attached row's view runs it after the current work
            // on the UI thread.
            holder.itemView.post(DelayedFocusRunnable(4, this, holder))
            bound = true
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder is FooterViewHolder) {
            holder.dividerView.visibility = View.GONE
            return
        }
        if (holder !is ItemViewHolder) {
            return
        }

        // Only item rows reach this point, so position indexes items directly; the footer position
        // is handled above.
        boundViews.put(position, holder)
        val item = items[position]

        // scrollLocked works as a one-shot global flag. The first bind on the selected page clears
        // it and schedules TaskDispatcher(this, 6) to run 3000 ms later. Later binds skip this
        // block.
        if (AppConfig.scrollLocked && AppConfig.selectedIndex == pageMode) {
            AppConfig.scrollLocked = false
            AppUtils.runDelayed(TaskDispatcher(this, 6), 3000L)
        }

        val overlayVisibility = if (AppConfig.selectedIndex == pageMode && AppConfig.currentPath == item.path) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.overlay.visibility = overlayVisibility

        // Known file types get their own icon, and any other type gets the generic icon.
        val iconRes = when (item.type) {
            1 -> R.drawable.ic_pdf
            2 -> R.drawable.ic_word
            3 -> R.drawable.ic_excel
            4 -> R.drawable.ic_ppt
            5 -> R.drawable.ic_txt
            6 -> R.drawable.ic_img
            7 -> R.drawable.ic_rtf
            else -> R.drawable.ic_all
        }
        holder.icon.setImageResource(iconRes)

        if (item.type == 1) {
            // pwdState 1 shows the lock icon, and 0 starts a background load of PDF info. Any
            // other value keeps the plain PDF icon.
            if (item.pwdState == 1) {
                holder.icon.setImageResource(R.drawable.ic_pdf_lock)
            } else if (item.pwdState == 0) {
                val activity = context as? BaseActivity
                if (activity != null) {
                    // Refresh the password state off the main thread, then redraw the icon
                    activity.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            PdfInfoLoader.loadInfo(context, item)
                        }
                        try {
                            // Once loading finishes, this notify goes through the partial bind,
                            // which only re-picks the lock icon. An exception from the notify is
                            // logged rather than thrown.
                            notifyItemChanged(position, "payload")
                        } catch (e: Exception) {
                            ErrorReporter.logException("", e)
                        }
                    }
                }
            }
        }

        // Page mode 10 shows a relative time. For Urdu it puts the size before the date, joined by
        // " · ". Other pages show a formatted date.
        val subtitle = if (pageMode == 10) {
            val date = TimeUtils.formatRelativeTime(context, item.lastModified)
            val size = TimeUtils.formatFileSize(context, item.size)
            if (LanguageChecker.isUrdu(context)) {
                size + " · " + date
            } else {
                TimeUtils.combineWithSeparator(context, date, size)
            }
        } else {
            val date = TimeUtils.formatDate(context, item.lastModified)
            val size = TimeUtils.formatFileSize(context, item.size)
            TimeUtils.combineWithSeparator(context, date, size)
        }
        holder.subtitleText.text = subtitle
        holder.titleText.text = item.name

        if (item.favoriteId > 0) {
            holder.bookmarkAnimation.setImageResource(R.drawable.ic_favorite)
        } else {
            holder.bookmarkAnimation.setImageResource(R.drawable.bookmark_anim_unsaved)
        }

        // ItemClickListener kind 0 casts these back to ItemViewHolder and
        // RecentAndBookmarkRCVAdapter, so the argument order must stay as it is.
        holder.clickArea.setOnClickListener(ItemClickListener(0, item, holder, this))

        holder.selectionBox.isEnabled = enabled
        ViewUtils.setClickAction(holder.selectionBox, ActionLambda(3, this, item))
        ViewUtils.setClickAction(holder.itemView, ActionDispatcher(1, item, this))
        // A long press on a row is handled by RecentFileLongClickListener, which receives this
        // adapter and the item.
        holder.itemView.setOnLongClickListener(RecentFileLongClickListener(this, item))
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView
        val titleText: AppCompatTextView
        val bookmarkAnimation: LottieAnimationView
        val subtitleText: AppCompatTextView
        val selectionBox: AppCompatImageView
        val clickArea: LinearLayout
        val overlay: View

        init {
            icon = view.findViewById(R.id.iv_icon)
            titleText = view.findViewById(R.id.tv_name)
            subtitleText = view.findViewById(R.id.tv_hint)
            bookmarkAnimation = view.findViewById(R.id.lt_favorite)
            clickArea = view.findViewById(R.id.ll_favorite)
            selectionBox = view.findViewById(R.id.iv_more)
            overlay = view.findViewById(R.id.v_pdf_saved_hint)
        }
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dividerView: View = view.findViewById(R.id.footer_divider)
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val VIEW_TYPE_ITEM = 101
        private const val VIEW_TYPE_FOOTER = 102
        private const val VIEW_TYPE_EMPTY = 104
    }
}
