/*
 * Shows a list of FileItem entries, files and folders alike, in one row layout, with an icon, a
 * name, a date-and-size or count hint, and a click handler. The full bind picks the icon from the
 * item type and extension. For a PDF whose pwdState is 0 it opens the file off the main thread to
 * learn whether a password is needed, stores the answer on the item, and asks for a "payload"
 * rebind. That rebind only refreshes the PDF icon and the saved marker. The shared PdfSaveState
 * object decides which row shows the saved marker, and for how long.
 */
package all.documentreader.filereader.office.viewer.adapter

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import click.ViewClickUtils
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import files.FileDeleter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.zj.pdfeditor.ZjPDFCore
import listener.ToastClickListener
import model.FileItem
import app.util3.TimeUtils
import state.PdfSaveState
import strings.CoroutineUtil
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.Locale

class StorageFileAdapter(val context: Context, val listener: OnFileClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Positions index straight into this list, so getItemCount and both bind methods depend on its
     * current contents.
     */
    var files: ArrayList<FileItem> = ArrayList()
    /**
     * Partial rebind: with no payload it falls back to super, which runs the full bind. With a
     * payload it only updates the lock icon of PDFs and the saved marker, leaving text and
     * listeners as they are.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (holder is FileViewHolder) {
            val viewHolder = holder
            val item =
                files[position]

            val isFile = item.toFile().isFile
            if (isFile) {
                // 文件
                val type = item.type
                // Only type 1 icons change here, so a lock found by the background check replaces
                // ic_pdf without redoing the row.
                if (type == 1) {
                    // pdf
                    if (item.pwdState == 1) {
                        viewHolder.iconView.setImageResource(R.drawable.ic_pdf_lock)
                    } else {
                        viewHolder.iconView.setImageResource(R.drawable.ic_pdf)
                    }
                }
            }
            val showNew =
                if (PdfSaveState.savedHintState == 3 &&
                    PdfSaveState.savedPath == item.path
                ) 1 else 0
            viewHolder.pdfSavedHint.visibility = if (showNew == 1) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view =
            inflater.inflate(R.layout.item_rcv_directories_file_list, parent, false)
        return FileViewHolder(view)
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FileViewHolder) return
        val item = files[position]
        // The first full bind after pendingSavedHint is set opens the marker window. The flag is
        // cleared at once, so later binds do not start more timers.
        if (PdfSaveState.pendingSavedHint) {
            // 开启定时器
            PdfSaveState.pendingSavedHint = false
            PdfSaveState.savedHintState = 3
            // After 3000 ms the state drops back to 0 and every row is rebound with a payload, for
            // example positions 0 to 9 when there are 10 items, which hides the marker.
            Handler(Looper.getMainLooper()).postDelayed({
                PdfSaveState.savedHintState = 0
                notifyItemRangeChanged(0, itemCount, "payload")
            }, 3000L)
        }
        // The marker shows only while savedHintState is 3 and savedPath equals this item's path
        // exactly.
        val isMatchNew = if (PdfSaveState.savedHintState == 3 &&
            PdfSaveState.savedPath == item.path
        ) 1 else 0
        holder.pdfSavedHint.visibility =
            if (isMatchNew == 1) View.VISIBLE else View.GONE
        val fileName: String = CoroutineUtil.getFileExtension(item.name)
        // Locale.ROOT keeps the lowercasing the same on every device locale before the
        // image-extension check.
        val lowerCaseName: String = fileName.lowercase(Locale.ROOT)
        val file = File(item.path)
        if (file.isFile) {
            val type = item.type
            // Types not listed below, such as 100, keep the generic ic_all icon.
            var drawId: Int = R.drawable.ic_all
            when (type) {
                1 -> drawId = R.drawable.ic_pdf
                2 -> drawId = R.drawable.ic_word
                3 -> drawId = R.drawable.ic_excel
                7 -> drawId = R.drawable.ic_rtf
                4 -> drawId = R.drawable.ic_ppt
                5 -> drawId = R.drawable.ic_txt
                6 -> drawId = R.drawable.ic_img
                -1 -> drawId = R.drawable.ic_notsupport
            }
            holder.iconView.setImageResource(drawId)
            // A matching image extension overrides the type icon.
            if (FileDeleter.imageExtensions.contains(lowerCaseName)
            ) {
                holder.iconView.setImageResource(R.drawable.ic_img)
            }
            if (type == 1) {
                //  pdf
                if (item.pwdState == 1) {
                    // 加密
                    holder.iconView.setImageResource(R.drawable.ic_pdf_lock)
                } else {
                    // A pwdState of 0 means not yet checked. The check sets it to 1 (locked), -1
                    // (open) or -2 (failed), so later binds skip it.
                    if (item.pwdState == 0) {
                        // 异步检查是否有密码
                        val activity = context as? BaseActivity
                        if (activity != null) {
                            // Parsing runs on the IO dispatcher, and the rebind afterwards happens
                            // back on Main inside the activity's scope.
                            activity.launch(Dispatchers.Main) {
                                withContext(Dispatchers.IO) {
                                    var core: ZjPDFCore? = null
                                    try {
                                        val path = item.path
                                        // An empty path is marked -2 without opening anything.
                                        if (TextUtils.isEmpty(path)) {
                                            item.pwdState = -2
                                            return@withContext
                                        }
                                        try {
                                            core = ZjPDFCore(context, path)
                                        } catch (t: Throwable) {
                                            item.pwdState = -2
                                            // 文件解析失败
                                        }
                                        if (core != null) {
                                            // 正常解析文件
                                            try {
                                                // countPages is called before needsPassword. Any
                                                // throw from either one marks the item -2.
                                                core.countPages()
                                                item.pwdState = if (core.needsPassword()) 1 else -1
                                            } catch (t: Throwable) {
                                                t.printStackTrace()
                                                item.pwdState = -2
                                            }
                                        }
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                        item.pwdState = -2
                                    } finally {
                                        // The core is released on every path, including the early
                                        // return and failures.
                                        core?.onDestroy()
                                    }
                                }
                                try {
                                    // The payload routes this rebind to the partial bind above,
                                    // which swaps in the lock icon when pwdState became 1.
                                    notifyItemChanged(position, "payload")
                                } catch (e: java.lang.Exception) {
                                    ErrorLogger.log(e, AppHelper.decodeString("", ""))
                                }
                            }
                        }
                    }
                }
            }
            // Hint reads as the formatted date, one space, then the formatted size.
            holder.hintView.text =
                TimeUtils.formatDate(context, item.lastModified) +
                        " " + TimeUtils.formatFileSize(context, item.size)
            holder.nameView.text = item.name
            holder.unfoldView.visibility =
                View.GONE
            ViewClickUtils.setOnSingleClickListener(holder.itemView
            ) {
                // Items of type 100 ignore clicks. All other files go to the listener.
                if (item.type != 100) listener.onFileClick(item)
            }
        } else {
            // Any path that is not a regular file, including one that no longer exists, is drawn
            // as a folder.
            holder.iconView.setImageResource(R.drawable.ic_folder)
            // Here size is used as a count. A value of 1 picks one string resource, and any other
            // value is formatted into a second one as text, so 5 becomes "5".
            val hintContent =
                if (item.size == 1L) context.getString(2131886640, AppHelper.decodeString("", ""))
                else context.getString(2131886641, "" + item.size)
            holder.hintView.text = hintContent
            holder.nameView.text = item.name
            // The unfold arrow is shown only on folder rows. File rows hide it.
            holder.unfoldView.visibility = View.VISIBLE
            holder.itemView.setOnClickListener(
                ToastClickListener(
                    item, this, 1
                )
            )
        }
        return
    }

    /**
     * Looks up the row's views once so both bind methods can reuse them.
     */
    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: AppCompatImageView = itemView.findViewById(R.id.iv_icon)
        val nameView: AppCompatTextView = itemView.findViewById(R.id.tv_name)
        val hintView: AppCompatTextView = itemView.findViewById(R.id.tv_hint)
        val unfoldView: AppCompatImageView = itemView.findViewById(R.id.iv_unfold)
        val pdfSavedHint: View = itemView.findViewById<View>(R.id.v_pdf_saved_hint)
    }

    override fun getItemCount(): Int {
        return files.size
    }

    /**
     * Receives taps on file rows whose type is not 100.
     */
    interface OnFileClickListener {
        // 文件点击
        fun onFileClick(item: FileItem)
    }
}
