package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.dialog.EdgeToEdgeSheet

/** Why the camera screen needs the camera; the main button runs [onAllow] (ask again, or open the settings). */
class Paragraph(
    val activity: Activity,
    private val onAllow: () -> Unit,
) : EdgeToEdgeSheet(true, activity) {

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {
        setCanceledOnTouchOutside(false)
    }

    override fun bindContent() {
        findViewById<TextView>(R.id.tv_dialog_message)?.setText(R.string.camera_permission_rationale)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setText(R.string.home_no_permission_go_to_set)
        findViewById<View>(R.id.tv_dialog_primary)?.setOnClickListener {
            dismiss()
            onAllow()
        }
        findViewById<View>(R.id.tv_dialog_secondary)?.setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, onAllow: () -> Unit): Paragraph =
            Paragraph(activity, onAllow).also { it.setUpContent() }
    }
}
