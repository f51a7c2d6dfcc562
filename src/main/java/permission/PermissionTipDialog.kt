package permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import app.dialog.MessageActionsSheet
import app.ui.clicks.ClickRouter

/** A tip on the files access; OK hands on to [listener]. */
class PermissionTipDialog(
    val activity: Activity,
    @JvmField val listener: Listener,
) : MessageActionsSheet(activity, R.string.storage_permission_rationale, R.string.ok) {

    fun interface Listener {
        fun onConfirm()
    }

    /** The dialog was answered (not just closed). */
    @JvmField var handled = false

    override fun primaryClick(): View.OnClickListener = ClickRouter(this, 3)
}
