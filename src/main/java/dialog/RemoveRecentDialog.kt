/*
 * Builds a confirmation dialog over the given files. setupView sets its message and two buttons,
 * and must run before the dialog is shown. Only the positive button passes the whole list to the
 * Listener.
 */
package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import model.FileItem

/** Asks before taking files off the recent list; the files themselves stay. */
class RemoveRecentDialog(
    val activity: Activity,
    val files: List<FileItem>,
    val listener: Listener
) : AlertDialog(activity) {

    interface Listener {
        fun onRemoveRecentFiles(list: List<FileItem>)
    }

    fun setupView() {
        setMessage(activity.getString(R.string.remove_recent_message))
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.remove_recent_confirm)) { _, _ ->
            listener.onRemoveRecentFiles(files)
        }
        // Cancel has an empty handler. The AlertDialog closes itself after any button press, so
        // nothing else is needed.
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel)) { _, _ -> }
    }
}
