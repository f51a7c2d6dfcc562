/*
 * Runs when the edit progress dialog closes. It turns three flags into a status and logs that
 * status with the page position and the result kind. It then clears the logging state in AppUtils,
 * passes the status to onResult and drops the activity's progressDialog reference.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.content.DialogInterface
import app.util.AppUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class EditDismissListener(
    private val cancelled: AtomicBoolean,
    private val busy: AtomicBoolean,
    private val finishing: AtomicBoolean,
    private val activity: JaldeTro2Activity,
    private val pageIndex: Int,
    private val pageCount: Int,
    private val result: Ref.IntRef,
    private val onResult: (Int) -> Unit
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Status handed to the activity's log and to onResult.
        val status = when {
            // Cancelled wins over busy. For example, busy and finishing true with cancelled false
            // gives 3, busy alone gives 2, and no flag set gives 0.
            cancelled.get() -> 1
            busy.get() -> if (finishing.get()) 3 else 2
            else -> 0
        }
        val kind = result.element
        activity.logEditDialogDismiss(pageIndex, pageCount, status, kind)
        AppUtils.loggingEnabled = false
        AppUtils.lastMask = 0
        onResult.invoke(status)
        activity.progressDialog = null
        // Only a cancel resets the logged flags and the first-log markers.
        if (status == 1) {
            AppUtils.loggedFlagsA = 0
            AppUtils.loggedFlagsB = 0
            AppUtils.loggedFlagsC = 0
            AppUtils.firstLogA = true
            AppUtils.firstLogB = true
            AppUtils.firstLogC = true
        }
    }
}
