/*
 * Intercepts the back key on the status dialog, consuming both press and release and calling the
 * dialog listener's onConfirm only on release.
 */
package app.dialog

import android.content.DialogInterface
import android.view.KeyEvent

// Forwards the back key to the status dialog's listener.
class BackKeyListener(val dialog: StatusDialog2) : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false
        }
        // The key-down and any null event are consumed without action, so one back press fires
        // onConfirm once, on ACTION_UP.
        if (event?.action != KeyEvent.ACTION_UP) {
            return true
        }

        val listener = this.dialog.listener
        listener?.onConfirm()
        return true
    }
}
