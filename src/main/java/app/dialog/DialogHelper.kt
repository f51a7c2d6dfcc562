package app.dialog

import adapter.FileListAdapter6
import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.menu.MenuItem
import app.util3.TimeUtils
import model.FileItem

/**
 * The bottom sheet of a file's actions: the file's name and details over a list of actions
 * ([FileListAdapter6]; a tapped action is handled by the adapter's click handler). [tabIndex] names
 * the screen that opened it (14 the viewers). The header's button shows the file's details.
 */
class DialogHelper(
    val activity16: Activity,
    val tabIndex: Int,
    val menuItems: ArrayList<MenuItem>,
    var fileItem: FileItem,
    val actionCallback: FileActionCallback,
    var checkedState: Boolean = false
) : EdgeToEdgeSheet(true, activity16) {

    interface FileActionCallback {
        fun onMenuAction(action: String, e: FileItem)

        /** The file's details. */
        fun showFileInfo(item: FileItem) {}

        /** The header's button: by default the file's details. */
        fun showMoreMenu(e: FileItem) = showFileInfo(e)
    }

    var adapter: FileListAdapter6? = null
    val fileAdapter: FileListAdapter6? get() = adapter
    var titleView: AppCompatTextView? = null
    // the PDF tools action waits for the native toolkit's download
    var awaitingDownload = false

    /** Opens the PDF tools for the file: the menu's callback handles it as an action. */
    fun startPdfTool() {
        awaitingDownload = false
        dismiss()
        actionCallback.onMenuAction("pdf_tool", fileItem)
    }

    fun showDialog(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) show()
    }

    /** Shows the sheet with its check state set (the offline flag). */
    fun showDialogWithFlag(activity: Activity, flag: Boolean) {
        checkedState = flag
        showDialog(activity)
    }
    var subtitleView: AppCompatTextView? = null

    override fun getLayoutId(): Int = R.layout.dialog_file_menu

    override fun prepareViews() {}

    override fun bindContent() {
        titleView = findViewById(R.id.tv_file_menu_title)
        subtitleView = findViewById(R.id.tv_file_menu_subtitle)
        titleView?.text = fileItem.name
        subtitleView?.text = TimeUtils.combineWithSeparator(
            activity16,
            TimeUtils.formatDate(activity16, fileItem.lastModified),
            TimeUtils.formatFileSize(activity16, fileItem.size)
        )
        findViewById<android.view.View>(R.id.iv_more)?.setOnClickListener {
            dismiss()
            actionCallback.showMoreMenu(fileItem)
        }
        findViewById<RecyclerView>(R.id.rcv_menu)?.let {
            it.layoutManager = LinearLayoutManager(activity16)
            val menuAdapter = FileListAdapter6(activity16, fileItem, menuItems, this)
            adapter = menuAdapter
            it.adapter = menuAdapter
        }
    }

    companion object Factory {
        @JvmStatic
        fun create(
            activity: Activity,
            tabIndex: Int,
            items: ArrayList<MenuItem>,
            fileItem: FileItem,
            actionCallback: FileActionCallback,
            checkedState: Boolean = false
        ): DialogHelper = DialogHelper(activity, tabIndex, items, fileItem, actionCallback, checkedState).apply { setUpContent() }
    }
}
