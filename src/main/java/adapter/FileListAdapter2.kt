/*
 * Shows a list of FileItem rows, each with an icon, a name, a date-and-size line and a check mark,
 * and tracks which rows are checked through each item's isChecked flag. The files list is passed
 * in by the caller and shared with it. removeFiles rewrites that list in place, and its return
 * value tells whether anything is left. The full bind sets every view, and for a PDF whose
 * password is flagged as ignored it loads PDF info on the IO dispatcher, then asks for a partial
 * rebind with a payload. That payload bind only swaps the PDF icon between locked and plain and
 * leaves the other views alone.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import click.PositionClickListener
import app.compat.LocaleListHelper as ApiCompat
import core.AppHelper
import filemodel.FileItem
import app.util3.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.errors.AppHelper.Companion.logException
import app.documents.process.PdfInfoLoader
import app.ui2.BaseActivity
import java.text.SimpleDateFormat

/**
 * The mode value picks the date line: 10 shows a relative time from recentId, and any other value
 * shows lastModified as MM/dd/yyyy.
 */
class FileListAdapter2(private val activity: SelectRecentAndBookmarkFileActivity, private val mode: Int, val files: ArrayList<FileItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: FileListAdapterListener? = null

    /** Told when the selection or the list changes; [isAllFilesEmpty] when no file is left. */
    interface FileListAdapterListener {
        fun onListChange(isAllFilesEmpty: Boolean)
    }

    /**
     * Collects the checked items in list order, or returns an empty list when nothing is checked.
     * The result is a new list holding the same item objects, so adding to it or removing from it
     * leaves files untouched.
     */
    fun getSelectedFiles(): ArrayList<FileItem> {
        val completion = ArrayList<FileItem>()
        for (index in 0 .. files.size -1) {
             if (files[index].isChecked) {
                completion.add(files[index])
            }
        }
        return completion
    }
    /**
     * Also returns true for an empty list, because the loop never meets an unchecked item.
     */
    fun isAllSelected(): Boolean {
        for (file in files) {
             if (!file.isChecked) return false
        }
        return true
    }

    // Returns true only when no file is left in the list.
    fun removeFiles(filesToRemove: List<FileItem>): Boolean {
        // Items are matched by path, not by identity, so every entry that shares a listed path is
        // dropped. Items of type 100 are also dropped on every call, even when they are not
        // listed. Example: with paths a, b and c, removing b keeps a and c, triggers a full
        // refresh and returns false.
        return try {
            val updatedFiles = ArrayList<FileItem>()
            for (index in 0 .. files.size -1) {
                if (index < files.size) {
                    val file = files[index]
                    var shouldRemove = false
                    for (removeFile in filesToRemove) {
                         if (file.path == removeFile.path) {
                            shouldRemove = true
                                break
                        }
                    }
                    if (!shouldRemove) {
                        if (file.type != 100) {
                            updatedFiles.add(file)
                        }
                    }
                }
            }
            files.clear()
            // files is cleared before this check, so the kept items are copied back only when some
            // survive.
            if (updatedFiles.isEmpty()) true else {
                files.addAll(updatedFiles)

                    notifyDataSetChanged()
                    false

            }
        } catch (exception: Throwable) {
            // Any error is logged and reported as false, the same value as when items remain.
            logException(AppHelper.decodeString("", ""), exception)
            false
        }
    }



    override fun getItemCount(): Int {
        return files.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // The unchecked cast holds because onCreateViewHolder only ever creates
            // FileViewHolder.
            val fileHolder = holder as FileViewHolder
            val currentFile = files[position]

        //handle icon of file types
        val icon = when (currentFile.type) {
            1 -> R.drawable.ic_pdf_color
            2 -> R.drawable.ic_word_color
            3 -> R.drawable.ic_excel_color
            4 -> R.drawable.ic_ppt_color
            5 -> R.drawable.ic_txt_color
            6 -> R.drawable.ic_zip_color
            7 -> R.drawable.ic_eboot_color
            else -> R.drawable.ic_epub_color
        }

        fileHolder.icon.setImageResource(icon)


        // For a PDF the generic icon is replaced with the lock when pwdState is 1. Otherwise, when
        // the password is flagged as ignored, the state is loaded in the background.
        if (currentFile.type == 1) {
            if (currentFile.pwdState == 1) {
                fileHolder.icon.setImageResource(R.drawable.ic_locked_color)
            } else {
                if (currentFile.isPwdIgnored()) {
                    // The load runs only when the activity is a BaseActivity, whose launch runs
                    // the coroutine. With any other activity the icon stays plain.
                    val lifecycleCoroutineScope = this.activity as? BaseActivity
                    if (lifecycleCoroutineScope != null) {
                        // check the password state off the main thread, then refresh the icon
                        lifecycleCoroutineScope.launch(Dispatchers.Main) {
                            withContext(Dispatchers.IO) {
                                PdfInfoLoader.loadInfo(activity, currentFile)
                            }
                            try {
                                // A non-null payload makes RecyclerView call the three-argument
                                // onBindViewHolder below, which redraws only the icon instead of
                                // the whole row.
                                notifyItemChanged(position, "payload")
                            } catch (e: Exception) {
                                logException(AppHelper.decodeString("", ""), e)
                            }
                        }
                    }
                }
            }
        }
        ///name
        val fileName = currentFile.name
        fileHolder.title.text = fileName
        // relative time or date, followed by the size
        val dateFormat = if (Build.VERSION.SDK_INT >= 24) ApiCompat.firstLocale(activity.resources.configuration.locales)
                        else activity.resources.configuration.locale
        val dateString = if (this.mode == 10)
            TimeUtils.formatRelativeTime(activity, currentFile.recentId)
                        else SimpleDateFormat("MM/dd/yyyy", dateFormat).format(currentFile.lastModified)
        // The date text and the formatted size are joined into one line by combineWithSeparator.
        val formattedDate = TimeUtils.combineWithSeparator(activity, dateString, TimeUtils.formatFileSize(this.activity, currentFile.size))
        fileHolder.dateView.text = formattedDate

        val isSelected = currentFile.isChecked
        val checkBox = fileHolder.checkBox
        if (isSelected) checkBox.setImageResource(R.drawable.ic_image_checked)else checkBox.setImageResource(R.drawable.ic_ic_checkbox)
        // The listener is set on every bind, so it always carries the position of the row's
        // current item, together with this adapter and the constant 1.
        fileHolder.itemView.setOnClickListener(PositionClickListener(this, position, 1))
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses list_saw, whatever the viewType is.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_saw, parent, false)
        return FileViewHolder(view)

    }

    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: AppCompatImageView = itemView.findViewById(R.id.fileIcon)
        val title: AppCompatTextView = itemView.findViewById(R.id.fileTitle)
        val dateView: AppCompatTextView = itemView.findViewById(R.id.fileDate)
        val checkBox: AppCompatImageView = itemView.findViewById(R.id.iv_cked)
    }

    /**
     * An empty payload list means a full rebind, and the base class forwards that to the
     * two-argument onBindViewHolder. A non-empty list only redraws the PDF icon from pwdState,
     * which the background load may have changed, and does nothing for other types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val fileHolder = holder as FileViewHolder
        if (payloads.isEmpty()) {
            super.onBindViewHolder(fileHolder, position, payloads)
            return
        }
            val currentFile = files[position]
            if (currentFile.type == 1) {
                val iconRes = if (currentFile.pwdState == 1) R.drawable.ic_locked_color else R.drawable.ic_pdf_color
                fileHolder.icon.setImageResource(iconRes)
            }

    }
}
