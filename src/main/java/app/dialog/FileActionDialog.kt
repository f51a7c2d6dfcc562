package app.dialog

import android.app.Activity
import android.app.Dialog
import model.FileItem

/** Confirms one file action ([action] is its code); confirming hands [file] to [listener]. */
open class FileActionDialog(
    activity: Activity,
    val action: Int,
    val file: FileItem,
    val listener: Listener,
) : Dialog(activity) {
    interface Listener {
        fun onAction(file: FileItem)
    }
}
