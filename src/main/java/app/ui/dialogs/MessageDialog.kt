package app.ui.dialogs

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import ad.core.DialogClickListener
import app.core2.AppHelper
import app.dialog.SoftInputDialog
import app.ui.callback.ViewCallback

/**
 * Simple dialog for showing a title, message, and confirm action.
 */
class MessageDialog(
    activity: Activity
) : SoftInputDialog(activity) {

    var titleView: AppCompatTextView? = null
    var messageView: AppCompatTextView? = null
    var confirmView: AppCompatTextView? = null
    /** Told to reload once the dialog is closed from its text (UiEventDispatcher 24). */
    var callback: ViewCallback? = null
    /** The title as the debug panel's confirm steps set it after the dialog is built. */
    var title: String = ""

    override fun getLayoutId(): Int = 2131493286

    override fun prepareViews() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun bindContent() {
        titleView = findViewById(R.id.__id_text_title)
        messageView = findViewById(R.id.__id_text_message)
        confirmView = findViewById(R.id.__id_text_action)

        confirmView?.setOnClickListener(
            DialogClickListener(this, 9)
        )
    }

    fun setMessage(message: String) {
        messageView?.text = message
    }

    companion object {
        const val NONE = 0
    }

    object Builder {

        /** A dialog whose title and message are set after it is built. */
        fun create(activity: Activity): MessageDialog = MessageDialog(activity).apply { setUpContent() }

        fun create(
            activity: Activity,
            title: String,
            message: String,
            confirmText: String
        ): MessageDialog {

            AppHelper.decodeString("", "")

            val dialog = MessageDialog(activity)
            dialog.setUpContent()

            if (title.isNotEmpty()) {
                dialog.titleView?.text = title
            }

            if (message.isNotEmpty()) {
                dialog.messageView?.text = message
            }

            if (confirmText.isNotEmpty()) {
                dialog.confirmView?.text = confirmText
            }

            return dialog
        }
    }
}
