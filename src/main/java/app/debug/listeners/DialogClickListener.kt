/*
 * Shows one of two loading dialogs from the debug panel. Action 0 shows a progress dialog whose
 * value is stepped up over time. Any other action shows a LoadingDialog that is stopped and
 * dismissed after three seconds. Both timed sequences run only when the adapter's activity is a
 * BaseActivity; otherwise the dialog stays open.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.view.View
import app.ui2.BaseActivity
import callbacks.DialogRefCallback
import core.AppHelper
import app.dialog.LoadingDialog
import kotlinx.coroutines.delay
import app.dialog.LoadingDialog2 as ProgressDialog
import kotlin.jvm.internal.Ref

class DialogClickListener(
    private val activity: DebActivity,
    private val holder: DebugPanelAdapter,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val dialog = ProgressDialog(activity)
                dialog.show()
                // The value starts at 0 and then reads 30, 60 and 100, about 2100 ms in total (500
                // + 500 + 800 + 300) before dismissal.
                dialog.updateText(0)
                val scope = holder.activity as? BaseActivity
                if (scope != null) {
                    // Steps the progress up and closes the dialog at the end
                    AppHelper.launch(scope, null, {
                        delay(500L)
                        dialog.updateText(30)
                        delay(500L)
                        dialog.updateText(60)
                        delay(800L)
                        dialog.updateText(100)
                        delay(300L)
                        dialog.dismiss()
                    }, 3)
                }
            }
            else -> {
                // The ref is created before the dialog, so DialogRefCallback can receive it at
                // construction and find the dialog once element is set.
                val dialogRef = Ref.ObjectRef<LoadingDialog?>()
                val dialog = LoadingDialog(activity, false, DialogRefCallback(dialogRef))
                dialogRef.element = dialog
                dialog.show()
                val scope = holder.activity as? BaseActivity
                if (scope != null) {
                    AppHelper.launch(scope, null, {
                        delay(3000L)
                        dialogRef.element?.stopLoading()
                        dialogRef.element?.dismiss()
                    }, 3)
                }
            }
        }
    }
}
