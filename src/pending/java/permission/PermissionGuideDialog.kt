package permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.widget.TextView
import app.dialog.EdgeToEdgeSheet
import app.ui.clicks.ClickRouter

/** Guides to the files access in the settings; Allow hands on to [listener]. */
class PermissionGuideDialog(
    val activity: Activity,
    @JvmField val listener: Listener,
) : EdgeToEdgeSheet(true, activity) {

    fun interface Listener {
        fun onConfirm()
    }

    /** The dialog was answered (not just closed). */
    @JvmField var handled = false

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {
        setCanceledOnTouchOutside(false)
    }

    override fun bindContent() {
        findViewById<TextView>(R.id.tv_dialog_message)?.setText(R.string.storage_permission_settings)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setText(R.string.storage_permission_open_settings)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setOnClickListener(ClickRouter(this, 5))
        findViewById<TextView>(R.id.tv_dialog_secondary)?.setOnClickListener { dismiss() }
    }
}
