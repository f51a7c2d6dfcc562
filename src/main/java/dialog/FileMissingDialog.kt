/*
 * An AlertDialog that is set up entirely in its init block. The constructor is private, so create
 * is the only way to make one.
 */
package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

/** Tells that the open file was moved or deleted; closing it runs [Callback.onClose]. */
class FileMissingDialog private constructor(activity: Activity, private val callback: Callback) :
    AlertDialog(activity) {

    interface Callback {
        fun onClose()
    }

    init {
        setMessage(activity.getString(R.string.file_preview_file_not_found))
        // Back presses and taps outside do nothing, so OK is the only way out, and OK always
        // reaches callback.onClose.
        setCancelable(false)
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok)) { _, _ -> callback.onClose() }
    }

    companion object {
        fun create(activity: Activity, callback: Callback): FileMissingDialog = FileMissingDialog(activity, callback)
    }
}
