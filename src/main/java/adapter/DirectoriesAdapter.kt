/*
 * Shows a list of FileItem rows, each with an icon, a name, a detail line and a highlight overlay,
 * in one of two view modes set through setData. A full bind picks the icon from the item's type
 * and on-disk state and shows either an item count or a date and size. For folder items with
 * pwdState 0, checkPwdUnSync loads more data on the IO dispatcher and then asks for a payload
 * rebind. That rebind changes only the icon and the overlay. The overlay is read from the shared
 * AppConfig.selectedIndex and AppConfig.currentPath in both bind paths.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.documents.process.PdfInfoLoader
import app.filedata.AppConfig
import app.files.FileItem
import files.FileDeleter
import util.CoroutineUtil
import app.errors.AppHelper.Companion.logException
import app.pdf.actions.ClickActionListener
import app.ui2.BaseActivity
import app.util.AppUtils
import app.util3.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class DirectoriesAdapter(private val activity: DirectoriesActivity,val parentActivity: DirectoriesActivity) : BaseListAdapter() {

    private val inflater = LayoutInflater.from(activity)
    /**
     * Holds the caller's list reference, so this adapter sees any later change the caller makes to
     * that list.
     */
    private var items = ArrayList<FileItem>()
    /**
     * In mode 2 every row is treated as a file without checking the disk; in any other mode
     * File.isFile decides.
     */
    private var viewMode = 1

    fun setData(mode: Int, dataList: ArrayList<FileItem>) {
        viewMode = mode
        // The list is stored without copying, and nothing here calls notify; only resetAnimations
        // follows.
        items = dataList
        resetAnimations()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, so it is passed to the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        if (holder is ItemViewHolder) {
            val item = items[position]
            // Runs after checkPwdUnSync has finished loading, so a folder whose pwdState has since
            // become 1 switches to the archive icon. Any other folder gets the plain folder icon
            // again.
            if ((viewMode == 2 || item.toFile().isFile) && item.type == 1) {
                val iconRes = if (item.pwdState == 1) R.drawable.ic_archive_folder else R.drawable.ic_type_folder
                holder.icon.setImageResource(iconRes)
            }
            holder.selectionOverlay.visibility = if (AppConfig.selectedIndex == 2) {
                if (AppConfig.currentPath==item.path){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            } else {
                View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.file_list_item, parent, false)
        return ItemViewHolder(view)
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ItemViewHolder) return
        val item = items[position]
        // Acts as a one-shot flag: the first bind that sees it clears it and sets selectedIndex to
        // 2. It then redraws the whole list 3000 ms later, so the overlay check below matches rows
        // against currentPath.
        if (AppConfig.scrollLocked) {
            AppConfig.scrollLocked = false
            AppConfig.selectedIndex = 2
            AppUtils.runDelayed({
                notifyDataSetChanged()
            }, 3000L)
        }
        // Only the row whose path equals AppConfig.currentPath is highlighted, and only while
        // selectedIndex is 2.
        holder.selectionOverlay.visibility = if (AppConfig.selectedIndex == 2) {
            if (AppConfig.currentPath==item.path){
                View.VISIBLE
            }else {
                View.GONE
            }
        } else {
            View.GONE
        }



        val extension = CoroutineUtil.getFileExtension(item.name).lowercase()

        val isList = viewMode == 2
        val modernFile = File(item.path)
        val isFile = isList || modernFile.isFile
        val ctx = activity

        // Here item.size is shown as a child count, not bytes. A count of 1 uses the singular
        // string, while 5 gives the plural string filled with "5".
        if (!isFile) {
            holder.icon.setImageResource(R.drawable.ic_type_location)
            val count = item.size
            holder.sizeText.text =
                if (count == 1L) ctx.getString(R.string.itemObject, "")
                else ctx.getString(R.string.itemObjects, "$count")
            holder.nameText.text = item.name
            holder.badgeIcon.visibility = View.VISIBLE
        } else {
            val iconRes2 = when (item.type) {
                1 -> R.drawable.ic_type_folder
                2 -> R.drawable.ic_type_audio
                3 -> R.drawable.ic_type_document
                4 -> R.drawable.ic_type_image
                5 -> R.drawable.ic_type_other
                6 -> R.drawable.ic_type_text
                7 -> R.drawable.ic_type_web
                else -> R.drawable.ic_type_unknown
            }

            holder.icon.setImageResource(iconRes2)

            // Runs after the type-based icon is set, so a matching extension overrides the icon
            // from the type.
            if (extension in FileDeleter.imageExtensions) {
                holder.icon.setImageResource(R.drawable.ic_type_text)
            }

            // pwdState 1 shows the archive icon at once. pwdState 0 starts an async load, and any
            // other value keeps the folder icon.
            if (item.type == 1) {
                if (item.pwdState == 1) {
                    holder.icon.setImageResource(R.drawable.ic_archive_folder)
                } else if (item.pwdState == 0) {
                    checkPwdUnSync(position, item)
                }
            }

            holder.sizeText.text = TimeUtils.combineWithSeparator(
                ctx,
                TimeUtils.formatDate(ctx, item.lastModified),
                TimeUtils.formatFileSize(ctx, item.size)
            )
            holder.nameText.text = item.name
            holder.badgeIcon.visibility = View.GONE
        }

        // Rebinding replaces the row's listener, so the click always carries the item from the
        // latest bind.
        app.tasks4.ViewUtils.setClickListener(holder.itemView, ClickActionListener(3,item,this))
    }


    /**
     * Looks up each child view once when the row is inflated, so binds never search the view tree.
     */
    private class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = view.findViewById(R.id.fi_icon)
        val nameText: AppCompatTextView = view.findViewById(R.id.fi_name)
        val sizeText: AppCompatTextView = view.findViewById(R.id.fi_size)
        val badgeIcon: AppCompatImageView = view.findViewById(R.id.fi_chevron)
        val selectionOverlay: View = view.findViewById(R.id.selectedLayer)
    }

    fun checkPwdUnSync(
        position: Int,
        item: FileItem
    ) {
        // Needs a BaseActivity as the coroutine scope; if the activity is not one, no load happens
        // and the icon stays as bound.
        val activity = activity as? BaseActivity ?: return

        activity.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                PdfInfoLoader.loadInfo(this@DirectoriesAdapter.activity, item)
            }
            try {
                // Uses the position captured at bind time and a non-empty payload, so only the
                // partial bind above runs. Any exception is logged, not thrown.
                notifyItemChanged(position, "payload")
            } catch (e: Exception) {
                logException("", e)
            }
        }
    }

}
