package permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.dialog.DialogCallback
import app.dialog.EdgeToEdgeSheet

/** The files were refused for good: the app's settings are the way on. */
class StoragePermissionSettingsDialog(
    val activity: Activity,
    private val callback: DialogCallback,
) : EdgeToEdgeSheet(true, activity) {

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {
        setCanceledOnTouchOutside(false)
    }

    override fun bindContent() {
        findViewById<TextView>(R.id.tv_dialog_message)?.setText(R.string.storage_permission_settings)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setText(R.string.storage_permission_open_settings)
        findViewById<View>(R.id.tv_dialog_primary)?.setOnClickListener {
            dismiss()
            callback.onOpened()
        }
        findViewById<View>(R.id.tv_dialog_secondary)?.setOnClickListener {
            dismiss()
            callback.onClosed()
        }
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, callback: DialogCallback): StoragePermissionSettingsDialog =
            StoragePermissionSettingsDialog(activity, callback).also { it.setUpContent() }
    }
}
