/*
 * Lists files on the file-chooser screen. Each row shows a type icon, the name with the current
 * keyword highlighted, and a combined date and size line, with an optional load-more footer at the
 * end. For type-1 items whose pwdState is 0, binding starts a coroutine on the activity. The
 * coroutine runs PdfInfoLoader.loadInfo on the IO dispatcher and then asks for a partial rebind
 * with PAYLOAD_LOCK_UPDATE. That partial rebind only swaps the icon, so the rest of the row is not
 * rebuilt.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import app.core2.AppHelper
import app.documents.process.PdfInfoLoader
import app.files.FileItem
import app.errors.AppHelper as ErrorLog
import app.ui2.BaseActivity
import app.util3.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.view.View

class FileListAdapter4(
    val activity: FileChooseActivity,
    var items: ArrayList<FileItem>,
    listener: FileChooseActivity,
) : AnimatedListAdapter() {

    companion object {
        private const val PAYLOAD_LOCK_UPDATE = "payload"
    }

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = view.findViewById(R.id.iv_img)
        val title: AppCompatTextView = view.findViewById(R.id.tv_file_name)
        val subtitle: AppCompatTextView = view.findViewById(R.id.tv_date_size)
        val divider: View = view.findViewById(R.id.view_divider)
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val VIEW_TYPE_ITEM = 101
    private val VIEW_TYPE_LOAD_MORE = 102
    /**
     * When true, one extra position after items is counted and shown as the footer, and the footer
     * is never bound.
     */
    var hasFooter = false
    val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Passed to highlightSearchText on each bind, so a change only shows in rows that are rebound
     * afterwards.
     */
    var keyword = ""

    override fun getItemCount(): Int = if (hasFooter) items.size + 1 else items.size

    /**
     * Example: with four items and hasFooter true, itemCount is 5 and only position 4 is the
     * footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasFooter && position == itemCount - 1) VIEW_TYPE_LOAD_MORE
        else VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_LOAD_MORE) {
            FooterViewHolder(inflater.inflate(2131493040, parent, false))
        } else {
            FileViewHolder(inflater.inflate(2131493031, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FileViewHolder) {
            val item = items[position]

            // Icon by document type
            val iconRes = when (item.type) {
                1 -> 2131166118
                2 -> 2131166316
                3 -> 2131165967
                4 -> 2131166151
                5 -> 2131166287
                6 -> 2131166062
                7 -> 2131166208
                else -> 2131166114
            }

            // Set before the pwdState check so a recycled holder always gets the type icon before
            // any override.
            holder.icon.setImageResource(iconRes)

            if (item.type == 1) {
                // pwdState 1 replaces the icon right away, and 0 starts a load. Any other value
                // keeps the plain type-1 icon.
                if (item.pwdState == 1) {
                    holder.icon.setImageResource(2131166138)
                } else if (item.pwdState == 0) {
                    (activity as? BaseActivity)?.let { baseActivity ->
                        baseActivity.launch(Dispatchers.Main) {
                            // loadInfo runs on IO. The coroutine then resumes on Main before
                            // notifying, because adapter notifications belong on the main thread.
                            withContext(Dispatchers.IO) { PdfInfoLoader.loadInfo(activity, item) }
                            try {
                                // Uses the position captured at bind time plus the payload, so
                                // only the icon branch of the three-argument bind runs. A later
                                // full bind with pwdState still 0 starts another load.
                                notifyItemChanged(position, PAYLOAD_LOCK_UPDATE)
                            } catch (e: Exception) {
                                // A failed notification is logged instead of thrown, so the
                                // coroutine ends quietly.
                                ErrorLog.logException(AppHelper.decodeString("", ""), e)
                            }
                        }
                    }
                }
            }

            holder.title.text = TimeUtils.highlightSearchText(
                activity,
                item.name,
                keyword
            )

            holder.subtitle.text = TimeUtils.combineWithSeparator(
                activity,
                TimeUtils.formatDate(activity, item.lastModified),
                TimeUtils.formatFileSize(activity, item.size)
            )
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads take the default path, which calls the two-argument bind. A non-empty
        // payload without PAYLOAD_LOCK_UPDATE, or any payload on a footer holder, binds nothing.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads.contains(PAYLOAD_LOCK_UPDATE) && holder is FileViewHolder) {
            val item = items[position]
            if (item.type == 1) {
                val iconRes = if (item.pwdState == 1) 2131166138
                else 2131166118
                holder.icon.setImageResource(iconRes)
            }
        }
    }

}
