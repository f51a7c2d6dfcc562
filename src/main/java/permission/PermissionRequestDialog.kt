package permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import app.dialog.MessageActionsSheet
import app.ui.clicks.ClickRouter

/** Asks for the files access before the system request; Allow hands on to [listener]. */
class PermissionRequestDialog(
    val activity: Activity,
    @JvmField val listener: Listener,
) : MessageActionsSheet(activity, R.string.storage_permission_rationale, R.string.home_no_permission_go_to_set) {

    fun interface Listener {
        fun onConfirm()
    }

    /** The dialog was answered (not just closed). */
    @JvmField var handled = false

    override fun primaryClick(): View.OnClickListener = ClickRouter(this, 4)
}
