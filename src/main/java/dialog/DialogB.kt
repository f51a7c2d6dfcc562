package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import app.dialog.MessageActionsSheet

/**
 * Asks for access to all files before a template opens: Allow runs [onAllow] (the system's
 * settings page); the other button closes the sheet and runs [u].
 */
class DialogB(
    val activity: Activity,
    private val onAllow: () -> Unit,
) : MessageActionsSheet(activity, R.string.ai_text_storage_message, R.string.home_no_permission_go_to_set) {

    /** Run when the user turns the request down. */
    var u: () -> Unit = {}

    override fun primaryClick(): View.OnClickListener = View.OnClickListener {
        dismiss()
        onAllow()
    }

    override fun onSecondary() {
        dismiss()
        u()
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, onAllow: () -> Unit): DialogB =
            DialogB(activity, onAllow).also { it.setUpContent() }
    }
}
