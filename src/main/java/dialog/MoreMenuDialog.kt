/*
 * A bottom sheet whose action rows are drawn by FileMoreAdapter from the given items. The name row
 * and the more icon both lead to onMoreClick, and a tapped action leads to onAction. Every path
 * closes the sheet before the listener runs, and callers build it through create.
 */
package dialog

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.FileMoreAdapter
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.EdgeToEdgeSheet
import app.menu.MenuItem
import model.FileItem

/**
 * The bottom sheet of a file's actions (rename, delete, share ...) opened from a list's "more"
 * button. A tapped action's key goes to [Listener.onAction]; the file's name row opens its
 * details through [Listener.onMoreClick]. [openFrom] names the list that opened it.
 */
class MoreMenuDialog(
    val activity: Activity,
    val openFrom: Int,
    val items: ArrayList<MenuItem>,
    val fileItem: FileItem,
    val listener: Listener
) : EdgeToEdgeSheet(true, activity) {

    interface Listener {
        fun onAction(type: String, fileModel: FileItem)
        fun onMoreClick(fileModel: FileItem)
    }

    override fun getLayoutId(): Int = R.layout.dialog_more_menu

    override fun prepareViews() {}

    override fun bindContent() {
        // The name is both shown and tappable. If the layout has no tv_name, both the text and the
        // click are skipped.
        findViewById<AppCompatTextView>(R.id.tv_name)?.let {
            it.text = fileItem.name
            it.setOnClickListener {
                dismiss()
                listener.onMoreClick(fileItem)
            }
        }
        // The icon does exactly what the name row does.
        findViewById<View>(R.id.iv_more)?.setOnClickListener {
            dismiss()
            listener.onMoreClick(fileItem)
        }
        findViewById<RecyclerView>(R.id.rcv_menu)?.let {
            // A vertical list with one row for each MenuItem.
            it.layoutManager = LinearLayoutManager(activity)
            // The adapter receives openFrom, the file and the items. The string it reports through
            // onPathSelected is passed on unchanged as onAction's type.
            it.adapter = FileMoreAdapter(activity, openFrom, fileItem, items, object : FileMoreAdapter.ItemClickListener {
                override fun onPathSelected(path: String) {
                    dismiss()
                    listener.onAction(path, fileItem)
                }
            })
        }
    }

    companion object {
        /**
         * apply runs setUpContent, so the returned sheet is ready to show.
         */
        fun create(
            activity: Activity,
            openFrom: Int,
            items: ArrayList<MenuItem>,
            fileItem: FileItem,
            listener: Listener
        ): MoreMenuDialog = MoreMenuDialog(activity, openFrom, items, fileItem, listener).apply { setUpContent() }
    }
}
