/*
 * Shows a list of file items in a RecyclerView for one home list, identified by `type`, and can
 * add a single footer row at the end when HomeState.showFooter is set. A full bind fills in the
 * icon, the size and date text, the name and the favorite icon, and connects taps to the
 * ItemActionListener or to helper listener objects. For a PDF whose pwdState is still 0, a
 * coroutine on the hosting BaseActivity opens the file on the IO dispatcher to learn its password
 * state. It then requests a payload rebind, which refreshes only the icon and the saved hint. The
 * saved hint and a delayed task both depend on PdfSaveState, which this adapter reads and also
 * clears in part.
 */
package all.documentreader.filereader.office.viewer.main.home

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import clicks.ItemLongClickListener
import com.airbnb.lottie.LottieAnimationView
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import app.util3.TimeUtils
import handler.UiHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.zj.pdfeditor.ZjPDFCore
import listeners.FavoriteClickListener
import model.FileItem
import runnables.DelayedRunnable
import state.PdfSaveState
import tasks.ToastDismissTask
import strings.StringCodec
import extension.click as onClick

class RecentAndBookmarkRCVAdapter(
    val context: Context,
    val type: Int,
    var items: ArrayList<FileItem>,
    val listener: ItemActionListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holders are stored under the position they were last bound to, so a key can still point to a
     * holder that has since been recycled to show a different row.
     */
    val viewHolders = SparseArray<ItemViewHolder?>()
    var isActive = true
    var viewMode = 0

    @SuppressLint("NotifyDataSetChanged")
    fun setData(items: ArrayList<FileItem>) {
        // Clearing the flag lets the next holder attached to the window post ToastDismissTask
        // again for the new data.
        attachPending = false
        this.items = items
        try {
            notifyDataSetChanged()
        } catch (e: Throwable) {
            ErrorLogger.logError(e, StringCodec.decode("", ""))
        }
    }

    /**
     * Rows are matched with `==`, so every index equal to the item is refreshed. Indices come from
     * `items`, and the footer row sits after all of them.
     */
    fun refreshItem(item: FileItem) {
        try {
            val size = items.size
            for (i in 0 until size) {
                if (items[i] == item) {
                    notifyItemChanged(i)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        // The footer is one extra row at the end. For example, 5 items give a count of 6, and
        // position 5 is the footer.
        return if (HomeState.showFooter) items.size + 1 else items.size
    }

    override fun getItemViewType(position: Int): Int {
        // View type 102 marks the footer row, and 101 marks every file row.
        if (HomeState.showFooter && position == itemCount - 1) {
            return 102
        }
        return 101
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 102) {
            val end = inflater.inflate(R.layout.item_file_list_footer, parent, false)
            return FooterViewHolder(end)
        }
        val view = inflater.inflate(R.layout.item_rcv_home_recent_and_bookmark, parent, false)
        return ItemViewHolder(view)
    }

    var attachPending: Boolean = false

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only the first attachment after setData posts the task. Later attachments skip it until
        // setData clears the flag.
        if (!attachPending) {
            holder.itemView.post(ToastDismissTask(this, holder, 3))
            attachPending = true
        }
    }

    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders have nothing to bind. Returning here also keeps `items[position]` from
        // being read at `position == items.size`.
        if (holder !is ItemViewHolder) {
            return
        }

        viewHolders.put(position, holder)

        val item = items[position]
        // The first matching bind consumes the pending hint, so each pending hint schedules the
        // delayed runnable once, 3000 ms later.
        if (PdfSaveState.pendingSavedHint && PdfSaveState.savedHintState == type) {
            PdfSaveState.pendingSavedHint = false
            UiHandler.postDelayed(DelayedRunnable(this, 6), 3000L)
        }
        // The hint appears only in the list whose type matches and only on the row whose path
        // equals the saved path.
        val isPdfSaved = PdfSaveState.savedHintState == type && PdfSaveState.savedPath == item.path
        holder.savedHintView.visibility = if (isPdfSaved) View.VISIBLE else View.GONE
        holder.iconView.setImageResource(
            when (item.type) {
                -1 -> R.drawable.ic_notsupport
                1 -> R.drawable.ic_pdf
                2 -> R.drawable.ic_word
                3 -> R.drawable.ic_excel
                4 -> R.drawable.ic_ppt
                5 -> R.drawable.ic_txt
                6 -> R.drawable.ic_img
                7 -> R.drawable.ic_rtf
                else -> R.drawable.ic_all
            },
        )
        // The pwdState values set by queryPwd are 1 for locked, -1 for not locked and -2 for
        // unreadable. Only 0 starts a check, so a row is checked at most once. A context that is
        // not a BaseActivity leaves the state at 0.
        if (item.type == 1) {
            if (item.pwdState == 1) {
                holder.iconView.setImageResource(R.drawable.ic_pdf_lock)
            } else if (item.pwdState == 0) {
                val baseActivity = context as? BaseActivity
                baseActivity?.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                        queryPwd(context, item)
                    }
                    try {
                        // A non-empty payload sends the update to the three-argument
                        // onBindViewHolder, which changes only the icon and the hint instead of
                        // redoing the whole bind.
                        notifyItemChanged(position, "payload")
                    } catch (e: Exception) {
                        ErrorLogger.logError(e, StringCodec.decode("", ""))
                    }
                }
            }
        }
        // The text is the formatted file size and the formatted modification date, joined by one
        // space.
        holder.pagesView.text = if (type == 10) {
            TimeUtils.formatFileSize(context, item.size) + " " + TimeUtils.formatDate(context, item.lastModified)
        } else {
            TimeUtils.formatFileSize(context, item.size) + " " + TimeUtils.formatDate(context, item.lastModified)
        }
        holder.nameView.text = item.name
        // A favoriteId above 0 counts as a favorite. A value of 0 or below shows the unfavorite
        // icon.
        if (item.favoriteId > 0) {
            holder.favoriteAnimView.setImageResource(R.drawable.ic_favorite)
        } else {
            holder.favoriteAnimView.setImageResource(R.drawable.ic_unfavorite)
        }
        holder.favoriteLayout.setOnClickListener(FavoriteClickListener(item, holder, this, 2))
        holder.moreView.onClick {
            listener.onMoreClick(item, type)
        }
        holder.itemView.onClick {
            // Items of type 100 do not open on tap, but their more button, favorite toggle and
            // long-press still work.
            if (item.type != 100) {
                listener.onItemClick(item, type)
            }
        }
        holder.itemView.setOnLongClickListener(ItemLongClickListener(this, item))
    }

    // Opens the PDF to find out whether it is protected:
    // -2 when it cannot be opened, 1 when it needs a password, -1 otherwise.
    private fun queryPwd(context: Context, item: FileItem) {
        // The core is declared outside the try block so the finally block can release it on every
        // path that created it.
        var core: ZjPDFCore? = null
        try {
            val path = item.path
            if (TextUtils.isEmpty(path)) {
                item.pwdState = -2
                return
            }
            core = try {
                ZjPDFCore(context, path)
            } catch (e: Throwable) {
                item.pwdState = -2
                return
            }
            core.countPages()
            item.pwdState = if (core.needsPassword()) 1 else -1
        } catch (e: Throwable) {
            e.printStackTrace()
            item.pwdState = -2
        } finally {
            core?.onDestroy()
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>,
    ) {
        // With no payloads, the call falls through to super, which runs the full two-argument
        // bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder is ItemViewHolder) {
                val item = items[position]
                if (item.type == 1) {
                    holder.iconView.setImageResource(
                        if (item.pwdState == 1) R.drawable.ic_pdf_lock else R.drawable.ic_pdf,
                    )
                }
                val isPdfSaved = PdfSaveState.savedHintState == type && PdfSaveState.savedPath == item.path
                holder.savedHintView.visibility = if (isPdfSaved) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Looks up each child view once when the holder is created, and every later bind reuses those
     * references.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: AppCompatImageView = itemView.findViewById(R.id.iv_icon)
        val nameView: AppCompatTextView = itemView.findViewById(R.id.tv_name)
        val pagesView: AppCompatTextView = itemView.findViewById(R.id.tv_hint)
        val favoriteAnimView: LottieAnimationView = itemView.findViewById(R.id.lt_favorite)
        val favoriteLayout: LinearLayout = itemView.findViewById(R.id.ll_favorite)
        val moreView: AppCompatImageView = itemView.findViewById(R.id.iv_more)

        val savedHintView: View = itemView.findViewById(R.id.v_pdf_saved_hint)
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Each callback receives the item and the adapter's `type`, so one listener can serve several
     * lists.
     */
    interface ItemActionListener {
        fun onItemClick(item: FileItem, listType: Int)

        fun onItemLongClick(item: FileItem, listType: Int)

        fun onMoreClick(item: FileItem, listType: Int)

        fun onFavoriteClick(item: FileItem, listType: Int)
    }

    /**
     * Starts at -1, a value that no adapter position can take.
     */
    var pendingPosition: Int = -1

    var selectedPosition = 0
}
