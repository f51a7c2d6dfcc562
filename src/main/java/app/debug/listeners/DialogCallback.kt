/*
 * Connects an ActionDialog's callbacks to a shared reference cell. Attaching dismisses and clears
 * whatever dialog the cell held, while toggle and cancel post work onto the view's message queue,
 * passing the same cell.
 */
package app.debug.listeners

import android.view.View
import app.dialog.ActionDialog
import app.dispatch3.ProgressTick
import app.ui.helpers.UiRunnable
import kotlin.jvm.internal.Ref

class DialogCallback(
    val view: View,
    val dialogRef: Ref.ObjectRef<ActionDialog?>
) : ActionDialog.Callback {
    override fun onAttach(dialog: ActionDialog) {
        dialogRef.element?.dismiss()
        dialogRef.element = null
    }

    override fun onToggle(toggled: Boolean) {
        view.post(UiRunnable(dialogRef, 3))
    }

    override fun cancel() {
        view.post(ProgressTick(dialogRef, 23))
    }
}
