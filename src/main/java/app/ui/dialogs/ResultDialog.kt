/*
 * A one-button notice on the shared message layout. The title and the second button are hidden,
 * and the first button reads OK and closes the dialog.
 */
package app.ui.dialogs

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.dialog.EdgeToEdgeSheet

/** A notice that shows one message and a button that closes it. */
class ResultDialog(val activity: Activity) : EdgeToEdgeSheet(true, activity) {
    /**
     * Held so that bindContent can show a message that was set before the views were bound.
     */
    private var message: String = ""

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {}

    override fun bindContent() {
        findViewById<View>(R.id.tv_dialog_title)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_dialog_message)?.text = message
        findViewById<TextView>(R.id.tv_dialog_primary)?.let {
            it.setText(android.R.string.ok)
            it.setOnClickListener { dismiss() }
        }
        findViewById<View>(R.id.tv_dialog_secondary)?.visibility = View.GONE
    }

    /**
     * Stores the text and also updates the shown view when it already exists, so the call works
     * before or after binding.
     */
    fun setMessage(text: String) {
        message = text
        findViewById<TextView>(R.id.tv_dialog_message)?.text = text
    }

    companion object {
        /**
         * Builds the dialog and calls setUpContent on it before handing it back.
         */
        @JvmStatic
        fun create(activity: Activity): ResultDialog = ResultDialog(activity).also { it.setUpContent() }
    }
}
