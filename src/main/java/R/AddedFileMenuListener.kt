/*
 * Handles menu actions on one FileItem for AddedFileListActivity. The action string is compared
 * with each decoded key in turn, and the first key that matches opens a cleanup dialog, opens a
 * rename dialog, shares the file in a coroutine, or pins a shortcut. An action that matches no key
 * does nothing. The activity serves as the context and, for both dialogs, as the callback, so
 * their results go back to it. showFileInfo is a separate entry point that opens a details dialog
 * for the item.
 */
package R

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.widget.ShortcutHelper
import core.AppHelper
import app.dialog.CleanupDialog
import app.dialog.FileDetailsDialog
import app.dialog.DialogHelper
import app.dialog.RenameDialog
import model.FileItem
import app.documents.process.shareMultipleFiles

class AddedFileMenuListener(val activity: AddedFileListActivity) : DialogHelper.FileActionCallback {

    override fun onMenuAction(action: String, item: FileItem) {
        when (action) {
            app.core2.AppHelper.decodeString("", "") -> {
                // The item is wrapped in a one-element list because the cleanup dialog is created
                // from a list of files.
                CleanupDialog.Factory.create(
                    activity,
                    arrayListOf(item),
                    1,
                    activity
                ).show()
            }

            app.core2.AppHelper.decodeString("", "") -> {
                val currentType = activity.listType
                RenameDialog.Factory.create(
                    activity,
                    23,
                    item,
                    activity
                ).show()
            }

            app.core2.AppHelper.decodeString("", "") -> {
                val shareList = arrayListOf(item)
                // The message is built before the coroutine starts, so the lambda captures only
                // the list and the finished string.
                val shareMessage = activity.getString(
                    R.string.share_file_message,
                    activity.getString(R.string.app_name),
                    app.core2.AppHelper.decodeString("", "")
                )
                AppHelper.startCoroutine(
                    activity,
                    null,
                    { shareMultipleFiles(
                        activity,
                        shareList,
                        shareMessage
                    ) },
                    3
                )
            }

            app.core2.AppHelper.decodeString("", "") -> {
                // The helper is created on first use and stored on the activity, so later pin
                // requests reuse the same instance.
                if (activity.shortcutHelper == null) {
                    activity.shortcutHelper = ShortcutHelper()
                }
                activity.shortcutHelper?.pinShortcut(activity, item)
            }
        }
    }

    override fun showFileInfo(item: FileItem) {
        FileDetailsDialog.create(activity, item).show()
    }
}
