/*
 * A bottom sheet that shows the file's name and closes itself before it passes Share or Delete on
 * to the listener. setupView has to run before the sheet shows, because it builds the content.
 */
package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.dialog.EdgeToEdgeSheet
import model.FileItem

/** The bottom sheet of a file's actions on the folders screen: share it or delete it. */
class FileMenuDialog(
    val activity: Activity,
    val fileItem: FileItem,
    private val listener: FileMenuListener
) : EdgeToEdgeSheet(true, activity) {

    override fun getLayoutId(): Int = R.layout.dialog_folder_file_menu

    override fun prepareViews() {}

    /**
     * Every lookup is null-safe: if the layout lacks a view, that text or button is skipped and no
     * error is raised.
     */
    override fun bindContent() {
        findViewById<AppCompatTextView>(R.id.tv_name)?.text = fileItem.name
        findViewById<View>(R.id.btn_share)?.setOnClickListener {
            dismiss()
            listener.onShare(fileItem)
        }
        findViewById<View>(R.id.btn_delete)?.setOnClickListener {
            dismiss()
            listener.onDelete(fileItem)
        }
    }

    fun setupView() = setUpContent()
}
