/*
 * A MessageActionsSheet for storage access that was refused for good. Its primary button and its
 * secondary action both dismiss the sheet first, then tell the DialogCallback: onOpened for the
 * button, onClosed for the secondary action.
 */
package permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import app.dialog.DialogCallback
import app.dialog.MessageActionsSheet

/** The files were refused for good: the app's settings are the way on. */
class StoragePermissionSettingsDialog(
    val activity: Activity,
    private val callback: DialogCallback,
) : MessageActionsSheet(activity, R.string.storage_permission_settings, R.string.storage_permission_open_settings) {

    override fun primaryClick(): View.OnClickListener = View.OnClickListener {
        // The sheet is dismissed before the callback runs, so it is already gone when the callback
        // acts.
        dismiss()
        callback.onOpened()
    }

    override fun onSecondary() {
        dismiss()
        callback.onClosed()
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, callback: DialogCallback): StoragePermissionSettingsDialog =
            StoragePermissionSettingsDialog(activity, callback).also { it.setUpContent() }
    }
}
