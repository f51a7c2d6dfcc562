/*
 * A bottom sheet that reuses the shared message-and-actions layout and fills in the discard texts.
 * Callers set onConfirm and then call setupViews, which builds the content through setUpContent.
 */
package dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.dialog.EdgeToEdgeSheet

/** Asks before the camera screen is left with photos taken; Discard runs [onConfirm]. */
class DiscardDialog(val activity: Activity) : EdgeToEdgeSheet(true, activity) {
    var onConfirm: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {}

    override fun bindContent() {
        findViewById<TextView>(R.id.tv_dialog_message)?.setText(R.string.scan_discard_photos)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setText(R.string.scan_discard)
        findViewById<View>(R.id.tv_dialog_primary)?.setOnClickListener {
            // The sheet closes first. If onConfirm was never set, Discard only closes the sheet.
            dismiss()
            onConfirm?.invoke()
        }
        findViewById<View>(R.id.tv_dialog_secondary)?.setOnClickListener { dismiss() }
    }

    /** Builds the dialog's content. */
    fun setupViews() = setUpContent()
}
