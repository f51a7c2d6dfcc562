package permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.dialog.EdgeToEdgeSheet

/** Why the app asks for the files again after a refusal; Allow asks once more. */
class StoragePermissionRationaleDialog(
    val activity: Activity,
    private val onAllow: () -> Unit,
) : EdgeToEdgeSheet(true, activity) {

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {
        setCanceledOnTouchOutside(false)
    }

    override fun bindContent() {
        findViewById<TextView>(R.id.tv_dialog_message)?.setText(R.string.storage_permission_rationale)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setText(R.string.home_no_permission_go_to_set)
        findViewById<View>(R.id.tv_dialog_primary)?.setOnClickListener {
            dismiss()
            onAllow()
        }
        findViewById<View>(R.id.tv_dialog_secondary)?.setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, onAllow: () -> Unit): StoragePermissionRationaleDialog =
            StoragePermissionRationaleDialog(activity, onAllow).also { it.setUpContent() }
    }
}
