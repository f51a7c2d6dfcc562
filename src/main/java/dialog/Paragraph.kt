package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import app.dialog.MessageActionsSheet

/** Why the camera screen needs the camera; the main button runs [onAllow] (ask again, or open the settings). */
class Paragraph(
    val activity: Activity,
    private val onAllow: () -> Unit,
) : MessageActionsSheet(activity, R.string.camera_permission_rationale, R.string.home_no_permission_go_to_set) {

    override fun primaryClick(): View.OnClickListener = View.OnClickListener {
        dismiss()
        onAllow()
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, onAllow: () -> Unit): Paragraph =
            Paragraph(activity, onAllow).also { it.setUpContent() }
    }
}
