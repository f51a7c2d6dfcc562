package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.dialog.EdgeToEdgeSheet
import model.FileItem

/**
 * The bottom sheet that asks whether to move files to the recycle bin or delete them for good;
 * the answer goes to the [FileOperationListener] with the files. [source] names the screen that
 * opened it, for the event log.
 */
class FileOperationDialog(
    val activity: Activity,
    val files: List<FileItem>,
    private val source: String,
    private val listener: FileOperationListener?
) : EdgeToEdgeSheet(true, activity) {

    override fun getLayoutId(): Int = R.layout.dialog_file_operation

    override fun prepareViews() {}

    override fun bindContent() {
        findViewById<AppCompatTextView>(R.id.tv_message)?.text =
            activity.resources.getQuantityString(R.plurals.file_operation_message, files.size, files.size)
        findViewById<View>(R.id.btn_recycle)?.setOnClickListener { recycle() }
        findViewById<View>(R.id.btn_delete)?.setOnClickListener { delete() }
        findViewById<View>(R.id.btn_cancel)?.setOnClickListener { dismiss() }
    }

    fun getSource(): String = source

    fun recycle() {
        listener?.onFileRecycleConfirm(this, files)
    }

    fun delete() {
        listener?.onFileDeleteConfirm(this, files)
    }

    fun dismissDialog() {
        if (isShowing) dismiss()
    }

    companion object {
        fun create(activity: Activity, files: List<FileItem>, source: String, listener: FileOperationListener?): FileOperationDialog =
            FileOperationDialog(activity, files, source, listener).apply { setUpContent() }
    }
}
