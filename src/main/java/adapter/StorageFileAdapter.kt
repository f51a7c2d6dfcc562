/*
 * Shows the entries of a storage location and tells files from folders by checking each path on
 * disk. Files get a type icon and a date-and-size line, and they open through EditorActions.
 * Folders get a folder icon, a count line and an arrow, and they go through ItemClickListener. A
 * row is highlighted when the shared AppConfig has selectedIndex 3 and a currentPath equal to the
 * row's path. PDFs whose password is flagged as ignored are loaded in the background and then
 * refreshed by a payload bind.
 */
package adapter

import app.pdf.actions.EditorActions
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.StorageActivity
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import ad.core.ItemClickListener
import app.filedata.AppConfig
import core.AppHelper
import filemodel.FileItem
import filetypes.ExtensionGroups
import app.util3.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.errors.AppHelper.Companion.logException
import app.documents.process.PdfInfoLoader
import app.dispatch3.ActionDispatcher as DelayedTask
import app.ui2.BaseActivity
import app.util.AppUtils
import app.tasks4.ViewUtils
import java.io.File
import java.util.Locale

class StorageFileAdapter(val activity: StorageActivity, val host: StorageActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Every bind reads files by position, so its contents must match what RecyclerView was last
     * told.
     */
    var files = ArrayList<FileItem>()

    override fun getItemCount(): Int {
        return files.size
    }

    /**
     * A non-empty payload comes from the background PDF load. It redraws only the PDF icon and the
     * highlight, and it checks again on disk that the entry is still a file.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        if (holder !is StorageViewHolder) {
            return
        }

        val fileItem = files[position]
        if (fileItem.toFile().isFile && fileItem.type == 1) {
            val storageHolder = holder as StorageViewHolder
            val iconRes = if (fileItem.pwdState == 1) R.drawable.ic_locked_color else R.drawable.ic_pdf_color
            storageHolder.icon.setImageResource(iconRes)
        }
        val currentItem = holder as StorageViewHolder
        currentItem.highlight.visibility = if (AppConfig.selectedIndex == 3 && AppConfig.currentPath == fileItem.path
        ) View.VISIBLE else View.GONE


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // All rows share the file_grid layout, whatever the viewType is.
        val itemView = inflater.inflate(R.layout.file_grid, parent, false)
        return StorageViewHolder(itemView)
    }



    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       if(holder !is StorageViewHolder)return

            val fileItem = files[position]
        // scrollLocked works as a one-shot flag. The first bind that sees it clears it, sets
        // selectedIndex to 3 so matching rows get highlighted, and posts DelayedTask with the
        // constant 22 to run after 3000 ms.
        if (AppConfig.scrollLocked) {
            AppConfig.scrollLocked = false
            AppConfig.selectedIndex = 3
            AppUtils.runDelayed(DelayedTask(this, 22), 3000L)
        }
            val storageHolder = holder as StorageViewHolder
            // highlight the item whose path matches the stored one
        storageHolder.highlight.visibility = if (AppConfig.selectedIndex == 3 && AppConfig.currentPath == fileItem.path) View.VISIBLE else View.GONE
            val fileName = ViewUtils.getExtension(fileItem.name)
            val locale = Locale.ROOT
            val extension = fileName.lowercase(locale)
            // This disk check decides between file and folder, so an entry whose path no longer
            // exists is drawn as a folder.
            val isFile = File(fileItem.path).isFile

        // The nested lets only give short names to the holder's four views.
        storageHolder.icon.let { imageView ->
            storageHolder.titleView.let { titleView ->
                storageHolder.sizeView.let { sizeView ->
                    storageHolder.arrowIcon.let { arrowView ->
                        if (isFile) {
                            val iconRes = when (fileItem.type) {
                                1 -> R.drawable.ic_pdf_color
                                2 -> R.drawable.ic_word_color
                                3 -> R.drawable.ic_excel_color
                                4 -> R.drawable.ic_ppt_color
                                5 -> R.drawable.ic_txt_color
                                6 -> R.drawable.ic_zip_color
                                7 -> R.drawable.ic_eboot_color
                                else -> R.drawable.ic_epub_color
                            }

                            imageView.setImageResource(iconRes)

                            // An archive extension overrides the type icon, so such a file shows
                            // the zip icon whatever its type.
                            if (extension in ExtensionGroups.ARCHIVE_EXTENSIONS) {
                                imageView.setImageResource(R.drawable.ic_zip_color)
                            }

                            // A PDF follows the same rule as in the list adapter: the lock for
                            // pwdState 1, and otherwise a background load only when the activity
                            // is a BaseActivity.
                            if (fileItem.type == 1) {
                                if (fileItem.pwdState == 1) {
                                    imageView.setImageResource(R.drawable.ic_locked_color)
                                } else {
                                    if (fileItem.isPwdIgnored()) {
                                        val baseActivity = this.activity as? BaseActivity
                                        if (baseActivity != null) {
                                            // check the password state off the main thread, then refresh the icon
                                            baseActivity.launch(Dispatchers.Main) {
                                                withContext(Dispatchers.IO) {
                                                    PdfInfoLoader.loadInfo(activity, fileItem)
                                                }
                                                try {
                                                    // The payload routes the rebind to the
                                                    // three-argument onBindViewHolder above, which
                                                    // leaves the text views as they are.
                                                    notifyItemChanged(position, "payload")
                                                } catch (e: Exception) {
                                                    logException(AppHelper.decodeString("", ""), e)
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            val dateSize = TimeUtils.combineWithSeparator(
                                this.activity,
                                TimeUtils.formatDate(this.activity, fileItem.lastModified),
                                TimeUtils.formatFileSize(this.activity, fileItem.size)
                            )

                            sizeView.text = dateSize
                            titleView.text = fileItem.name
                            // The arrow is shown for folders only, and it is hidden here because
                            // recycled views may still show it.
                            arrowView.visibility = View.GONE
                            // Files go through ViewUtils.setClickListener with EditorActions and
                            // the constant 7, while folders get a plain click listener with
                            // ItemClickListener and the constant 2.
                            ViewUtils.setClickListener(holder.itemView, EditorActions(7, fileItem, this))
                        } else {
                            imageView.setImageResource(R.drawable.ic_folder)
                            // For a folder, size is shown as a count. A value of 1 picks the
                            // singular string, and any other value, including 0, picks the plural
                            // string with the number inserted; for example, 5 shows the plural
                            // text with 5.
                            val folderSize: Long = fileItem.size
                            sizeView.text = if (folderSize == 1L) this.activity.getString(R.string.file_count_format, AppHelper.decodeString("", "")) else this.activity.getString(R.string.files_count_format, folderSize.toString())
                            titleView.text = fileItem.name
                            arrowView.visibility = View.VISIBLE
                            holder.itemView.setOnClickListener(ItemClickListener(2, fileItem, this))
                        }
                    }
                }
            }
        }
    }



    class StorageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: AppCompatImageView = itemView.findViewById(R.id.fileIcon)
        val titleView: AppCompatTextView = itemView.findViewById(R.id.name)
        val sizeView: AppCompatTextView = itemView.findViewById(R.id.fileInfo)
        val arrowIcon: AppCompatImageView = itemView.findViewById(R.id.iv_arrow)
        val highlight: View = itemView.findViewById(R.id.fileBg)
    }


}
