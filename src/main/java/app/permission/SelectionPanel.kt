package app.permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.DialogCallback
import app.click.ClickDispatcher2
import app.dialog.DismissHandler
import app.dialog.EdgeToEdgeSheet

/**
 * Asks for the permission to add shortcuts to the home screen. Continue hands over to
 * [listener] (which opens the system settings); closing or backing out counts as cancelled.
 * [restoreFlag] marks a panel from the home start-up queue, whose step ends when it is cancelled;
 * [forFile] tells the text for pinning one file from the generic one.
 */
class SelectionPanel(
    val activity: Activity,
    val restoreFlag: Boolean,
    val listener: DialogCallback,
    val forFile: Boolean,
) : EdgeToEdgeSheet(true, activity) {

    var isCanceled = true

    companion object Factory {
        const val panelFlags = 0

        fun create(activity: Activity, restoreFlag: Boolean, listener: DialogCallback, forFile: Boolean): SelectionPanel =
            SelectionPanel(activity, restoreFlag, listener, forFile).apply { setUpContent() }
    }

    override fun getLayoutId(): Int = R.layout.dialog_shortcut_permission

    override fun prepareViews() {
        setOnCancelListener { listener.onDismiss() }
        setOnDismissListener(DismissHandler(this, 5))
    }

    override fun bindContent() {
        findViewById<AppCompatTextView>(R.id.tv_message)?.setText(
            if (forFile) R.string.shortcut_permission_file_message else R.string.shortcut_permission_message
        )
        findViewById<View>(R.id.tv_continue)?.setOnClickListener(ClickDispatcher2(this, 25))
        findViewById<View>(R.id.iv_close)?.setOnClickListener { cancel() }
    }
}
