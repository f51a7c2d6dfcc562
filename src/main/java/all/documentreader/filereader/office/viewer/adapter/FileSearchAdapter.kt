/*
 * Shows search results as file rows: a type icon, date and size, the name with its first
 * case-insensitive match of searchText highlighted, a favorite toggle and a more button. The full
 * bind sets everything. For PDFs whose pwdState is still 0, it also opens the file on an IO
 * coroutine and then asks for a payload rebind. The payload bind redraws only the PDF icon and the
 * saved-hint view. A one-shot flag in SearchState turns the saved hint on and schedules a full
 * refresh.
 */
package all.documentreader.filereader.office.viewer.adapter

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import common.FavoriteClickListener
import extension.click
import app.util3.TimeUtils
import adapter.AnimatedListAdapter
import handler.UiHandler as PostUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.zj.pdfeditor.ZjPDFCore
import model.FileItem
import vh.w_2
import state.PdfSaveState as SearchState
class FileSearchAdapter(
    val context: Context,
    val listener: SearchListener
) : AnimatedListAdapter() {

    /**
     * Set to the bound position just before onMoreClick or onItemClick runs, so listeners can read
     * which row was tapped. Starts at 0.
     */
    var selectedPosition = 0

    val inflater = LayoutInflater.from(context)

    /**
     * Only read here. An empty value leaves every name unhighlighted.
     */
    var searchText: String = ""

    /**
     * Each bind indexes this list by position. The password check changes pwdState on these
     * FileItem objects in place, so its result outlives the coroutine.
     */
    var items: ArrayList<FileItem> = arrayListOf()

    class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = view.findViewById(R.id.iv_icon)

        val nameText: AppCompatTextView = view.findViewById(R.id.tv_name)

        val hintText: AppCompatTextView = view.findViewById(R.id.tv_hint)

        val favoriteAnim: LottieAnimationView = view.findViewById(R.id.lt_favorite)

        val favoriteLayout: LinearLayout = view.findViewById(R.id.ll_favorite)

        val moreIcon: AppCompatImageView = view.findViewById(R.id.iv_more)

        val pdfSavedHint: View = view.findViewById(R.id.v_pdf_saved_hint)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * With no payload, this defers to super for a full bind. With any payload, it redraws only the
     * PDF icon and saved hint and keeps the text and listeners from the earlier full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (holder is SearchViewHolder) {
            val item = items[position]

            // After the check, pwdState is 1, -1 or -2, and only 1 shows the lock icon.
            if (item.type == 1) {
                holder.icon.setImageResource(
                    if (item.pwdState == 1) R.drawable.ic_pdf_lock else R.drawable.ic_pdf
                )
            }

            val saved = SearchState.savedHintState == 1
                    && SearchState.savedPath == item.path
            holder.pdfSavedHint.visibility = if (saved) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_rcv_search_file_list, group, false)
        return SearchViewHolder(view)
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder !is SearchViewHolder) return

        val item = items[position]

        // Whichever row binds first consumes the flag. Clearing it at once means the 3000 ms full
        // refresh is scheduled only once. Setting savedHintState to 1 makes the row whose path
        // equals savedPath show the hint.
        if (SearchState.pendingSavedHint) {
            SearchState.pendingSavedHint = false
            SearchState.savedHintState = 1
            PostUtil.postDelayed({
                notifyDataSetChanged()
            }, 3000)
        }

        holder.pdfSavedHint.visibility = if (SearchState.savedHintState == 1
            && SearchState.savedPath == item.path) View.VISIBLE else View.GONE

        // For example, type 3 gives the Excel icon, -1 gives the not-supported icon, and any
        // unlisted type such as 100 gets the generic icon.
        holder.icon.setImageResource(when (item.type) {
            -1 -> R.drawable.ic_notsupport
            1 -> R.drawable.ic_pdf
            2 -> R.drawable.ic_word
            3 -> R.drawable.ic_excel
            4 -> R.drawable.ic_ppt
            5 -> R.drawable.ic_txt
            6 -> R.drawable.ic_img
            7 -> R.drawable.ic_rtf
            else -> R.drawable.ic_all
        })

        // pwdState 0 marks an unchecked PDF. The check writes 1 (password needed), -1 (none) or -2
        // (empty path or failure), so each item is opened at most once while it keeps that state.
        if (item.type == 1) {
            if (item.pwdState == 1) {
                holder.icon.setImageResource(R.drawable.ic_pdf_lock)
            } else if (item.pwdState == 0) {
                // Opens the PDF off the main thread to learn whether it needs a password, then refreshes the row.
                (context as? BaseActivity)?.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                        var pdfCore: ZjPDFCore? = null
                        try {
                            if (TextUtils.isEmpty(item.path)) {
                                item.pwdState = -2
                                return@withContext
                            }
                            // A constructor failure returns early with pdfCore still null, so
                            // finally has nothing to destroy.
                            pdfCore = try {
                                ZjPDFCore(context, item.path)
                            } catch (t: Throwable) {
                                item.pwdState = -2
                                return@withContext
                            }
                            pdfCore.countPages()
                            item.pwdState = if (pdfCore.needsPassword()) 1 else -1
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            item.pwdState = -2
                        } finally {
                            // Releases the core on both success and exception once it exists.
                            pdfCore?.onDestroy()
                        }
                    }
                    try {
                        // This runs back on Main after the IO block. The payload routes to the
                        // partial bind, which redraws only the icon and hint. Any exception here
                        // is logged rather than thrown.
                        this@FileSearchAdapter.notifyItemChanged(position, "payload")
                    } catch (e: Exception) {
                        ErrorLogger.log(e, w_2.V("", ""))
                    }
                }
            }
        }

        // Date and size are joined by a single space in the hint line.
        holder.hintText.text = "${TimeUtils.formatDate(context, item.lastModified)} ${TimeUtils.formatFileSize(context, item.size)}"

        val rawName = item.name
        // indexOf ignores case. For example, "Report.pdf" with searchText "PORT" gives startPos 2
        // and a span over 2..6. An empty searchText would return 0, which is why the next check
        // also requires isNotEmpty.
        val startPos = rawName.indexOf(searchText, 0, true)

        val spanString = if (searchText.isNotEmpty() && startPos >= 0) {
            val spanText = SpannableString(rawName)

            if (startPos >= 0) {
                spanText.setSpan(
                    BackgroundColorSpan(
                        context.resources.getColor(
                            R.color.edit_select_color
                        )
                    ), startPos, startPos + searchText.length, 0
                )
            }
            spanText
        } else {
            SpannedString(rawName)
        }

        holder.nameText.text = spanString

        // A positive favoriteId shows the filled favorite icon. Zero or less shows the empty one.
        if (item.favoriteId > 0) {
            holder.favoriteAnim.setImageResource(R.drawable.ic_favorite)
        } else {
            holder.favoriteAnim.setImageResource(R.drawable.ic_unfavorite)
        }

        holder.favoriteLayout.setOnClickListener(
            FavoriteClickListener(item, holder, this, 0)
        )

        // The position is captured at bind time and stored before the listener is told.
        holder.moreIcon.click {
            selectedPosition = position
            listener.onMoreClick(item)
        }

        holder.itemView.click {
            // Rows of type 100 ignore taps on the row itself but still respond to the more button.
            if (item.type != 100) {
                selectedPosition = position
                listener.onItemClick(item)
            }
        }
    }

    /**
     * Callbacks receive the FileItem itself. The two wired here fire after selectedPosition is
     * updated.
     */
    interface SearchListener {
        fun onItemClick(item: FileItem)

        fun onMoreClick(item: FileItem)

        fun onActionClick(item: FileItem)
    }
}
