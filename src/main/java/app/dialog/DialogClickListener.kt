package app.dialog

import android.app.Dialog
import android.view.View

/**
 * Click listener that [action] ties to a dialog's button: 0 closes a [ProgressDialog] (its
 * second button), 9 closes the dialog (ConfirmDialog2's button, whose dismissal tells its
 * listener; the message dialog's confirm button).
 */
class DialogClickListener(val target: Any, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> (target as ProgressDialog).dismiss()
            9 -> (target as Dialog).dismiss()
        }
    }
}
