/*
 * Handles actions picked from a single file's menu on the file list screen, routing them to
 * sharing, cleanup, rename or shortcut pinning, and opens the details dialog on request. Callees
 * that take lists get a one-item list.
 */
package R

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.widget.ShortcutHelper
import core.AppHelper
import app.dialog.CleanupDialog
import app.dialog.DialogHelper
import app.dialog.FileDetailsDialog
import app.dialog.RenameDialog
import kotlinx.coroutines.launch
import model.FileItem
import app.documents.process.shareMultipleFiles

class FileListMenuListener(val activity: FileListActivity) : DialogHelper.FileActionCallback {

    override fun onMenuAction(action: String, item: FileItem) {
        // Dispatch on the action key's hash, then confirm the exact key
        when (action.hashCode()) {
            380525173 -> {
                // The hash only narrows the choice; this equality check rejects any other key that
                // shares the hash.
                if (action != AppHelper.decodeString("", "")) return
                val list = arrayListOf(item)
                val string = activity.getString(2131755123, activity.getString(2131755083),
                        AppHelper.decodeString("", ""))
                // Sharing runs in a coroutine launched on the activity, not inline.
                activity.launch(block = { shareMultipleFiles(activity, list, string) })
            }
            -1520513579 -> {
                if (action != AppHelper.decodeString("", "")) return
                val list = arrayListOf(item)
                CleanupDialog.Factory.create(activity, list, 1, activity).show()
            }
            -1119649944 -> {
                if (action != AppHelper.decodeString("", "")) return
                // The rename dialog receives a sort type derived from the screen's list type.
                val sortType = FileListActivity.toSortType(activity.listType)
                RenameDialog.Factory.create(activity, sortType, item, activity).show()
            }
            2140456328 -> {
                if (action != AppHelper.decodeString("", "")) return
                // Created lazily and stored on the activity, so later pins reuse the same helper.
                if (activity.shortcutHelper == null) {
                    activity.shortcutHelper = ShortcutHelper()
                }
                activity.shortcutHelper!!.pinShortcut(activity, item)
            }
        }
    }

    override fun showFileInfo(item: FileItem) {
        FileDetailsDialog.create(activity, item).show()
    }
}
