/*
 * A two-button dialog in which both buttons, throttled at 600 ms, only dismiss it. It also closes
 * on the back button or an outside tap, and show and dismiss print and swallow any exception from
 * the base dialog.
 */
package app.dialog3

import all.documentreader.filereader.office.viewer.scan.R
import android.app.Activity
import android.widget.TextView
import app.core2.CallbackAdapter
import app.dialog.SoftInputDialog
import app.tasks4.setThrottledClickListener

class SimpleDialog(activity: Activity): SoftInputDialog(activity) {

    companion object {
        const val DEFAULT_STATE = 0
    }
    /**
     * Set by other code; nothing shown here reads it.
     */
    var helper: CallbackAdapter? = null

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_simple
    }

    override fun setUpWindow() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun bindViews() {
        val btnCancel = findViewById<TextView?>(R.id.btnCancel)
        btnCancel?.setThrottledClickListener(throttleTime = 600L) {
            dismiss()
        }

        val btnOk = findViewById<TextView?>(R.id.btnOk)
        // OK does the same as cancel, so neither button reports a choice back to the caller.
        btnOk?.setThrottledClickListener(throttleTime = 600L) {
            dismiss()
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
