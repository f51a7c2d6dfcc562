package app.dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.app.AlertDialog

/**
 * The storage-permission request of the image pickers: [style] 2 asks for one picture, 3 for
 * several; its buttons run [callback]'s confirm (allow) or cancel.
 */
class CustomDialog(
    activity: Activity,
    title: String?,
    val style: Int,
    val callback: Callback,
) : AlertDialog(activity) {

    interface Callback {
        fun onConfirm()
        fun onCancel()
    }

    init {
        setTitle(title ?: activity.getString(R.string.home_no_permission_title))
        setMessage(activity.getString(R.string.permission_notice_message))
        setCancelable(false)
        setButton(BUTTON_POSITIVE, activity.getString(R.string.home_no_permission_go_to_set)) { _, _ -> callback.onConfirm() }
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel)) { _, _ -> callback.onCancel() }
    }

    object Builder {
        @JvmStatic
        fun create(activity: Activity, title: String?, style: Int, callback: Callback): CustomDialog =
            CustomDialog(activity, title, style, callback)
    }
}
