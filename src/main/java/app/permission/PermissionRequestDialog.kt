package app.permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import app.dialog.ClickHandler2
import app.dialog.MessageActionsSheet

/** Asks for the files access before the system request; Allow runs [action]. */
class PermissionRequestDialog(
    val activity: Activity,
    @JvmField val action: Action,
) : MessageActionsSheet(activity, R.string.storage_permission_rationale, R.string.home_no_permission_go_to_set) {

    fun interface Action {
        fun onAction()
    }

    /** Closed through Allow (not cancelled). */
    @JvmField var dismissedFlag = false

    override fun primaryClick(): View.OnClickListener = ClickHandler2(this, 21)
}
