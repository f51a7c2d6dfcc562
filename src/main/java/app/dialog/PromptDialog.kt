/*
 * Bottom sheet for storage access that prepares StorageRequests and then StorageChecks for its
 * host activity. Its one wired control is a text view with a ClickHandler, and the back key cannot
 * close it.
 */
package app.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatTextView
import all.documentreader.filereader.office.viewer.R
import app.checks.StorageChecks
import app.requests.StorageRequests
import app.storage5.StorageAccessActivity

class PromptDialog(val activity: StorageAccessActivity, val listener: Callback) : EdgeToEdgeSheet(true, activity) {

    interface Callback

    /** Makes the dialog for [activity]; `build()` hands it back. */
    class Builder(val activity: StorageAccessActivity, val listener: Callback) {
        fun build(): PromptDialog = PromptDialog(activity, listener)
    }

    override fun getLayoutId(): Int = R.layout.lemon_storage_access

    override fun prepareViews() {
        val dialog = this
        val host = dialog.activity

        // Both calls get the same host activity; StorageRequests is prepared before StorageChecks.
        StorageRequests.prepare(host)
        StorageChecks.prepare(host)
    }

    override fun bindContent() {
        val dialog = this

        // The safe call means that, without this text view, no click handler is attached.
        dialog.findViewById<AppCompatTextView>(R.id.Qc0)?.setOnClickListener(ClickHandler(dialog, 6))
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // The back key is consumed so the dialog cannot be closed with it
                if (keyCode != 4) return false
                // This also returns true for the key-up event, so neither half of a back press
                // reaches the dialog.
                return true
            }
        })
    }
}
