/*
 * A promotion dialog shows a message, closes on the back button or an outside tap, and offers
 * close, cancel and OK buttons, each throttled at 600 ms. Close and cancel both dismiss the dialog
 * and then call listener.dismiss(), while OK is handed to a UiActionHandler with a code. Work on
 * the message view is queued as a TaskDispatcher task. Closing with back or an outside tap goes
 * through dismiss alone, so the listener is not told.
 */
package app.dialog3

import all.documentreader.filereader.office.viewer.scan.R
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.dialog.SoftInputDialog
import app.dispatch3.TaskDispatcher
import app.tasks2.MixedTaskHolder
import app.tasks4.setThrottledClickListener
import app.ui.actions.UiActionHandler

class PromoDialog(activity: Activity): SoftInputDialog(activity) {

    companion object {
        const val DEFAULT_STATE = 0
    }
    var titleView: TextView? = null
    var adManager: MixedTaskHolder? = null
    /** Told when the promotion is turned down. */
    var listener: app.ui.callback.ViewCallback? = null


    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_promo
    }

    override fun setUpWindow() {
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    override fun bindViews() {
        titleView = findViewById<TextView?>(R.id.tvPromoMessage)
        // The task is queued with post, so it runs later on the UI thread rather than during
        // bindViews.
        titleView?.post(TaskDispatcher(this, 25))

        val btnClose = findViewById<View?>(R.id.btnClose)
        // Close and cancel behave the same; the listener is told only after the dialog's own
        // dismiss has run.
        btnClose?.setThrottledClickListener(throttleTime = 600L) {
            dismiss()
            listener?.dismiss()
        }

        val btnCancel = findViewById<TextView?>(R.id.btnCancel)
        btnCancel?.setThrottledClickListener(throttleTime = 600L) {
            dismiss()
            listener?.dismiss()
        }

        val btnOk = findViewById<TextView?>(R.id.btnOk)
        // What OK does is decided inside UiActionHandler for this code.
        btnOk?.setThrottledClickListener(throttleTime = 600L, UiActionHandler(this, 17))
    }


    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
