/*
 * Binds one group's search result rows in a nested list: each row gets an icon chosen by file
 * type, the name with the search text highlighted, a date and size line, and a selection marker. A
 * full bind sets all of this and attaches the click listeners. For a type 1 row with pwdState 0 it
 * launches a coroutine that loads PDF info off the main thread, then re-binds the row with a
 * payload. That re-bind takes the lighter partial path, which refreshes only the icon and the
 * marker. Both bind paths read the marker state from the shared AppConfig fields selectedIndex and
 * currentPath.
 */
package adapter

import app.core2.AppHelper
import androidx.fragment.app.FragmentActivity

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.main.SearchFragment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import app.editor.ViewActionHandler
import app.ui2.BaseActivity
import app.errors.AppHelper as FileUtils
import documents.MoreClickListener
import app.documents.process.PdfInfoLoader
import app.util3.TimeUtils
import model.FileItem
import app.filedata.AppConfig
import app.dispatch3.TaskDispatcher
import app.util.AppUtils
import app.tasks4.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileSearchAdapter(
    val activity: FragmentActivity,
    val fragment: SearchFragment,
) : AnimatedListAdapter() {

    val inflater = LayoutInflater.from(activity)
    /**
     * SearchResultsAdapter replaces this list whole on each group bind; every position passed to
     * the binds indexes it.
     */
    var items = ArrayList<FileItem>()
    /**
     * Set by the parent adapter before each refresh so that name highlighting follows the current
     * query.
     */
    var searchText = ""
    /** The row last opened, redrawn when the search page comes back. */
    var selectedIndex = 0

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_file_explorer, parent, false)
        return FileViewHolder(view)
    }

    /**
     * Partial bind. With no payloads it hands the work to the superclass. With a payload, sent by
     * checkPwdUnSync, it only updates the type 1 icon now that pwdState is known and recomputes
     * the marker, leaving the text and listeners as they were.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        if (holder !is FileViewHolder) {
            return
        }

        val fileModel = items[position]

        if (fileModel.type == 1) {
            holder.icon.setImageResource(
                if (fileModel.pwdState == 1) R.drawable.ea_icon_pdf_pass else R.drawable.ea_icon_pdf
            )
        }

        // The marker shows only when selectedIndex is 1 and this row's path equals currentPath;
        // every other combination gives GONE.
        val visible = if (
            (AppConfig.selectedIndex == 1) &&
            AppConfig.currentPath == fileModel.path
        ) View.VISIBLE else View.GONE

        holder.selectionView.visibility = visible
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder !is FileViewHolder) return
        val fileModel = items[position]

        // A pending highlight becomes active now and is cleared again after a delay
        if (AppConfig.scrollLocked) {
            // The flag is reset before anything else, so only the first row bound after it was set
            // schedules the 3000 ms task, not every visible row.
            AppConfig.scrollLocked = false
            AppConfig.selectedIndex = 1
            AppUtils.runDelayed(
                TaskDispatcher(this, 20),
                3000L
            )
        }

        holder.selectionView.visibility = if (
            (AppConfig.selectedIndex == 1) &&
            AppConfig.currentPath == fileModel.path
        ) View.VISIBLE else View.GONE

        // Types outside 1 to 7 fall back to the generic file icon.
        val iconRes = when (fileModel.type) {
            1 -> R.drawable.ea_icon_pdf
            2 -> R.drawable.ea_icon_doc
            3 -> R.drawable.ea_icon_xls
            4 -> R.drawable.ea_icon_ppt
            5 -> R.drawable.ea_icon_txt
            6 -> R.drawable.ea_icon_all
            7 -> R.drawable.ea_icon_folder
            else -> R.drawable.ea_icon_file
        }
        holder.icon.setImageResource(iconRes)

        // pwdState 1 swaps in the locked PDF icon and pwdState 0 starts the background lookup; any
        // other value keeps the plain PDF icon. The lookup runs only when the activity is a
        // BaseActivity.
        if (fileModel.type == 1) {
            if (fileModel.pwdState == 1) {
                holder.icon.setImageResource(R.drawable.ea_icon_pdf_pass)
            } else if (fileModel.pwdState == 0) {
                val uiActivity = activity as? BaseActivity
                if (uiActivity != null) {
                    uiActivity.launch(Dispatchers.Main) {
                        checkPwdUnSync(position, fileModel)
                    }
                }
            }
        }

        // Date and size are formatted separately, then TimeUtils joins them into the single detail
        // line.
        val metaText = TimeUtils.combineWithSeparator(
            activity,
            TimeUtils.formatDate(activity, fileModel.lastModified),
            TimeUtils.formatFileSize(activity, fileModel.size)
        )

        val highlighted = TimeUtils.highlightSearchText(activity, fileModel.name, searchText)
        holder.nameView.text = highlighted
        holder.detailView.text = metaText

        // Asks the file system on every bind whether the path is a directory, to pick the folder
        // or the arrow image.
        val isFolder = fileModel.toFile().isDirectory
        if (isFolder) {
            holder.animationView.setImageResource(R.drawable.ea_icon_folder_click)
        } else {
            holder.animationView.setImageResource(R.drawable.ea_icon_arrow_click)
        }

        val clickAction = ActionClickListener(0, fileModel, holder, this)
        holder.container.setOnClickListener(clickAction)

        // The more button and the whole item view each get their own handler, both carrying the
        // position bound here.
        ViewUtils.bindClick(holder.moreButton, MoreClickListener(position, this, fileModel))
        ViewUtils.bindClick(holder.itemView, ViewActionHandler(position, this, fileModel))
    }

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = itemView.findViewById(R.id.resultImage)
        val nameView: AppCompatTextView = itemView.findViewById(R.id.resultTitle)
        val detailView: AppCompatTextView = itemView.findViewById(R.id.resultSize)
        val animationView: LottieAnimationView = itemView.findViewById(R.id.animationView)
        val container: LinearLayout = itemView.findViewById(R.id.LinearRecentView)
        val moreButton: AppCompatImageView = itemView.findViewById(R.id.more)
        val selectionView: View = itemView.findViewById(R.id.select)
    }

    /**
     * Loads the PDF info on Dispatchers.IO, then, back on the launching main dispatcher, notifies
     * the row with a payload so the partial bind redraws it. An exception from the notification is
     * logged rather than thrown.
     */
    private suspend fun checkPwdUnSync(pos: Int, item: FileItem) {
        withContext(Dispatchers.IO) {
            PdfInfoLoader.loadInfo(activity, item)
        }
        try {
            notifyItemChanged(pos, "payload")
        } catch (e: Exception) {
            FileUtils.logException(AppHelper.decodeString("", ""), e)
        }
    }
}
