package app.filedata

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import android.content.Context
import android.view.View
import app.billing.BillingManager
import app.dialog.ConfirmDialog2

/**
 * Small screen actions: the paywall's billing-error dialog confirmed (9) asks the store for the
 * products again; a tap on the file list's title (10) brings the list back to its top.
 */
class ActionCallback(@JvmField val target: Any, val kind: Int) : ConfirmDialog2.Callback, (View) -> Any? {
    val host: Any get() = target

    override fun onConfirm() {
        val context = host as? Context ?: return
        BillingManager.getInstance(context).queryProducts(null)
    }

    override fun invoke(view: View): Any? {
        (host as? FileListActivity)?.fileRecyclerView?.scrollToPosition(0)
        return Unit
    }
}
