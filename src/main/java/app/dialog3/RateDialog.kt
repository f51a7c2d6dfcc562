/*
 * A rating dialog has a cancel and an OK button, each throttled at 600 ms and handed to Consumer2
 * and ActionHandler objects built with this dialog and a code. It closes on the back button or an
 * outside tap. show and dismiss print and swallow any exception from the base dialog.
 */
package app.dialog3

import all.documentreader.filereader.office.viewer.scan.R
import android.app.Activity
import android.widget.TextView
import app.dialog.ActionHandler
import app.dialog.Consumer2
import app.dialog.SoftInputDialog
import app.tasks4.setThrottledClickListener
import app.work.dao.WorkDatabaseHelper

class RateDialog(activity: Activity) : SoftInputDialog(activity) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Set by other code; nothing shown here reads it.
     */
    var helper: WorkDatabaseHelper? = null

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_rate
    }

    override fun setUpWindow() {
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    override fun bindViews() {
        val btnCancel = findViewById<TextView?>(R.id.btnCancel)
        // What each button does is decided inside its handler class for the given code.
        btnCancel?.setThrottledClickListener(throttleTime = 600L, Consumer2(this, 20))

        val btnOK = findViewById<TextView?>(R.id.btnOk)
        btnOK?.setThrottledClickListener(throttleTime = 600L, ActionHandler(this, 13)
        )
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
