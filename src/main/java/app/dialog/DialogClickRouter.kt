package app.dialog

import android.view.View

/**
 * Click listener that [action] ties to a dialog's button: 2 hands the files of a
 * [DualTextPromptDialog] to its listener and closes it.
 */
class DialogClickRouter(val target: Any, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            2 -> {
                val dialog = target as DualTextPromptDialog
                dialog.items?.let { dialog.listener.onConfirmed(it) }
                dialog.dismiss()
            }
        }
    }
}
