package permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import app.dialog.MessageActionsSheet

/** Why the app asks for the files again after a refusal; Allow asks once more. */
class StoragePermissionRationaleDialog(
    val activity: Activity,
    private val onAllow: () -> Unit,
) : MessageActionsSheet(activity, R.string.storage_permission_rationale, R.string.home_no_permission_go_to_set) {

    override fun primaryClick(): View.OnClickListener = View.OnClickListener {
        dismiss()
        onAllow()
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, onAllow: () -> Unit): StoragePermissionRationaleDialog =
            StoragePermissionRationaleDialog(activity, onAllow).also { it.setUpContent() }
    }
}
