package permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import app.dialog.MessageActionsSheet
import app.ui.clicks.ClickRouter

/** Guides to the files access in the settings; Allow hands on to [listener]. */
class PermissionGuideDialog(
    val activity: Activity,
    @JvmField val listener: Listener,
) : MessageActionsSheet(activity, R.string.storage_permission_settings, R.string.storage_permission_open_settings) {

    fun interface Listener {
        fun onConfirm()
    }

    /** The dialog was answered (not just closed). */
    @JvmField var handled = false

    override fun primaryClick(): View.OnClickListener = ClickRouter(this, 5)
}
