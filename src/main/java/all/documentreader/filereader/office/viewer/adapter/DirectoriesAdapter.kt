/*
 * Binds FileItem entries into RecyclerView rows, each with an icon, a name, a size-and-date or
 * child-count hint, an unfold arrow for folders and a short-lived saved marker. listMode decides
 * whether a row's kind is checked on disk or taken as a file. For a PDF whose pwdState is still 0,
 * a full bind starts checkPwdUnSync, which opens the document off the main thread, stores the
 * outcome in pwdState and then requests a "payload" rebind. That rebind refreshes only the icon
 * and the saved marker. Both binds read the shared PdfSaveState fields, which the full bind
 * switches on and, after 3 seconds, off.
 */
package all.documentreader.filereader.office.viewer.adapter

import app.core2.AppHelper
import activity.BaseActivity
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
import adapter.AnimatedListAdapter
import app.tasks4.setThrottledClickListener as setOnSafeClickListener
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import util.CoroutineUtil
import app.util3.TimeUtils
import files.FileDeleter
import handler.UiHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.zj.pdfeditor.ZjPDFCore
import model.FileItem
import state.PdfSaveState
import java.io.File
import common.TextUtil

/**
 * Password checks run only when context is a BaseActivity; with any other context, checkPwdUnSync
 * does nothing and pwdState stays 0.
 */
class DirectoriesAdapter(
  val context: Context,
  val listener: ItemActionListener
) : AnimatedListAdapter() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Both bind methods and getItemCount index this list by adapter position.
     */
    var items = arrayListOf<FileItem>()
    // 2: every entry is shown as a file
    var listMode = 1

    /**
     * Work starts on Main, moves to IO to open the document, then returns to Main to notify. Every
     * branch leaves pwdState non-zero, so a later bind of the same item does not start the check
     * again.
     */
    fun checkPwdUnSync(position: Int, data: FileItem) {
        val activity = context as? BaseActivity
        if (activity != null) {
            activity.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    // 1: needs a password, -1: opens without one, -2: could not be checked
                    var core: ZjPDFCore? = null
                    try {
                        val path = data.path
                        if (TextUtils.isEmpty(path)) {
                            data.pwdState = -2
                        } else {
                            // The constructor gets its own catch, so a file that cannot be opened
                            // is marked -2 without a stack trace. return@withContext leaves only
                            // the IO block, so the notify below still runs.
                            val opened = try {
                                ZjPDFCore(context, path)
                            } catch (e: Throwable) {
                                data.pwdState = -2
                                return@withContext
                            }
                            // core is assigned before the page count so that finally releases it
                            // even if countPages or needsPassword throws.
                            core = opened
                            // The page count result is unused; if it throws, the outer catch
                            // records -2.
                            opened.countPages()
                            data.pwdState = if (opened.needsPassword()) 1 else -1
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        data.pwdState = -2
                    } finally {
                        core?.onDestroy()
                    }
                }
                try {
                    // The "payload" argument routes this refresh to the partial bind, which
                    // redraws only the icon and the marker.
                    notifyItemChanged(position, "payload")
                } catch (e: Exception) {
                    ErrorLogger.log(e, TextUtil.decode("", ""))
                }
            }
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full rebind, so it is handed to the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder is FileViewHolder) {
                val data = items[position]
                // Only PDF entries drawn as files get their icon updated here; a folder row keeps
                // its folder icon.
                if ((listMode == 2 || data.toFile().isFile) && data.type == 1) {
                    holder.icon.setImageResource(if (data.pwdState == 1) R.drawable.ic_pdf_lock else R.drawable.ic_pdf)
                }
                // Uses the same marker rule as the full bind, so a payload refresh cannot leave a
                // stale marker.
                holder.savedHintView.visibility = if (PdfSaveState.savedHintState == 2 && PdfSaveState.savedPath == data.path) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FileViewHolder(inflater.inflate(R.layout.item_rcv_directories_file_list, group, false))
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FileViewHolder) {
            return
        }

        val data = items[position]

        // The first row bound while pendingSavedHint is set consumes the flag. The marker then
        // shows for 3000 ms, after which every row is redrawn with it hidden.
        if (PdfSaveState.pendingSavedHint) {
            PdfSaveState.pendingSavedHint = false
            PdfSaveState.savedHintState = 2
            UiHandler.postDelayed({
                PdfSaveState.savedHintState = 0
                notifyDataSetChanged()
            }, 3000L)
        }

        holder.savedHintView.visibility = if (PdfSaveState.savedHintState == 2 && PdfSaveState.savedPath == data.path) View.VISIBLE else View.GONE
        
        // The extension is lowercased before the image-extension lookup below.
        val ext = CoroutineUtil.getFileExtension(data.name).lowercase()
        if (listMode == 2) {
            // icon by file type code
            holder.icon.setImageResource(when (data.type) {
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
            // An image extension overrides the icon chosen from the type code.
            if (ext in FileDeleter.imageExtensions) {
                holder.icon.setImageResource(R.drawable.ic_img)
            }
            // With pwdState 1 the lock icon is shown, and with 0 a check starts while ic_pdf stays
            // until the payload rebind. Values -1 and -2 keep ic_pdf.
            if (data.type == 1) {
                if (data.pwdState == 1) {
                    holder.icon.setImageResource(R.drawable.ic_pdf_lock)
                } else if (data.pwdState == 0) {
                    checkPwdUnSync(position, data)
                }
            }

            holder.hintText.text = "${TimeUtils.formatFileSize(context, data.size)} ${TimeUtils.formatDate(context, data.lastModified)}"
            holder.nameText.text = data.name
            holder.unfoldIcon.visibility = View.GONE
        } else {
            // Here the disk decides the row's kind. File.isFile is false for both directories and
            // missing paths, so either of them gets the folder layout.
            val file = File(data.path)
            val isFile = file.isFile
            if (isFile) {
                holder.icon.setImageResource(when (data.type) {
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
                if (ext in FileDeleter.imageExtensions) {
                    holder.icon.setImageResource(R.drawable.ic_img)
                }

                if (data.type == 1) {
                    if (data.pwdState == 1) {
                        holder.icon.setImageResource(R.drawable.ic_pdf_lock)
                    } else if (data.pwdState == 0) {
                        checkPwdUnSync(position, data)
                    }
                }

                holder.hintText.text = "${TimeUtils.formatFileSize(context, data.size)} ${TimeUtils.formatDate(context, data.lastModified)}"
                holder.nameText.text = data.name
                holder.unfoldIcon.visibility = View.GONE
            } else {
                holder.icon.setImageResource(R.drawable.ic_folder)
                // For folders, data.size is shown as a count. A value of 1 selects a separate
                // string, and any other value is formatted into the second string.
                holder.hintText.text = if (data.size == 1L) {
                    context.getString(2131886640, TextUtil.decode("", ""))
                } else {
                    context.getString(2131886641, data.size.toString())
                }

                holder.nameText.text = data.name
                holder.unfoldIcon.visibility = View.VISIBLE
            }
        }

        // The click listener is the throttled one imported under this alias. data is captured at
        // bind time, type 100 entries ignore clicks, and every other entry is reported with
        // toAlert false.
        holder.itemView.setOnSafeClickListener {
            if (data.type != 100)
                listener.onItemAction(data, false)
        }
    }

    interface ItemActionListener {
        fun onItemAction(item: FileItem, toAlert: Boolean)
    }

    /**
     * Caches the row's views from item_rcv_directories_file_list so that binds avoid repeated
     * lookups.
     */
    class FileViewHolder(container: View) : RecyclerView.ViewHolder(container) {
        val icon: AppCompatImageView = container.findViewById(R.id.iv_icon)
        val nameText: AppCompatTextView = container.findViewById(R.id.tv_name)
        val hintText: AppCompatTextView = container.findViewById(R.id.tv_hint)
        val unfoldIcon: AppCompatImageView = container.findViewById(R.id.iv_unfold)
        val savedHintView: View = container.findViewById(R.id.v_pdf_saved_hint)
    }
}
