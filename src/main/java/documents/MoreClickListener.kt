/*
 * Opens a search result's action sheet and handles the choice. invoke marks the row as selected on
 * the adapter, builds the file's popup menu and shows it with this object as the callback.
 * onMenuAction then opens the cleanup, rename or share flow, reporting to the search fragment.
 * showFileInfo opens the details dialog.
 */
package documents

import adapter.FileSearchAdapter
import all.documentreader.filereader.office.viewer.R
import android.view.View
import app.core2.AppHelper
import app.dialog.CleanupDialog
import app.dialog.DialogHelper
import app.dialog.FileDetailsDialog
import app.dialog.RenameDialog
import app.documents.process.shareMultipleFiles
import app.filedata.FileManagerRepo
import app.menu.MenuBuilder
import app.ui2.BaseActivity
import model.FileItem

/**
 * The "more" button of a search result: opens the file's action sheet. Its actions (delete, rename,
 * share) report to the search page; the sheet's header shows the file's details.
 */
class MoreClickListener(
    private val position: Int,
    private val adapter: FileSearchAdapter,
    private val file: FileItem
) : (View) -> Any?, DialogHelper.FileActionCallback {

    override fun invoke(view: View): Any? {
        // If the fragment has no BaseActivity host, the click is taken but no sheet is shown.
        val activity = adapter.fragment.activity as? BaseActivity ?: return Unit
        adapter.selectedIndex = position
        // The last menu flag is true only for files that FileManagerRepo does not count as
        // default.
        DialogHelper.create(
            activity, 13,
            MenuBuilder.buildPopupMenu(activity, 1, file, !FileManagerRepo.isDefaultFile(file.path)),
            file, this
        ).show()
        return Unit
    }

    override fun onMenuAction(action: String, e: FileItem) {
        val fragment = adapter.fragment
        val activity = fragment.activity as? BaseActivity ?: return
        when (action) {
            // The single file is wrapped in an ArrayList because the cleanup dialog takes a list
            // of files.
            AppHelper.decodeString("", "") -> CleanupDialog.Factory.create(activity, arrayListOf(e), 1, fragment).show()
            AppHelper.decodeString("", "") -> RenameDialog.Factory.create(activity, 13, e, fragment).show()
            AppHelper.decodeString("", "") -> {
                val prompt = activity.getString(R.string.share_file_message, activity.getString(R.string.app_name), AppHelper.decodeString("", ""))
                AppHelper.startCoroutine(activity, null, { shareMultipleFiles(activity, arrayListOf(e), prompt) }, 3)
            }
        }
    }

    override fun showFileInfo(item: FileItem) {
        val activity = adapter.fragment.activity ?: return
        FileDetailsDialog.create(activity, item).show()
    }
}
