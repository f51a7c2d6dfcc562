/*
 * A titled notice on the shared message layout. Its title, message and button text are fixed in
 * the constructor and bound in bindContent. The second button is hidden, and the first one closes
 * the dialog.
 */
package app.ui.dialogs

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.dialog.EdgeToEdgeSheet

/** A notice with a title, a message and one button that closes it. */
class TipDialog(
    val activity: Activity,
    private val title: String,
    private val message: String,
    private val button: String,
) : EdgeToEdgeSheet(true, activity) {

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {}

    override fun bindContent() {
        // The title is made visible here because the same layout serves notices that hide it, such
        // as ResultDialog.
        findViewById<TextView>(R.id.tv_dialog_title)?.let {
            it.text = title
            it.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_dialog_message)?.text = message
        // The one button only dismisses the dialog; no answer goes back to the caller.
        findViewById<TextView>(R.id.tv_dialog_primary)?.let {
            it.text = button
            it.setOnClickListener { dismiss() }
        }
        findViewById<View>(R.id.tv_dialog_secondary)?.visibility = View.GONE
    }

    companion object {
        /**
         * Builds the dialog and calls setUpContent on it before handing it back.
         */
        @JvmStatic
        fun create(activity: Activity, title: String, message: String, button: String): TipDialog =
            TipDialog(activity, title, message, button).also { it.setUpContent() }
    }
}
