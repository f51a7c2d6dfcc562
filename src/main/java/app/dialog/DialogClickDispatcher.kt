package app.dialog

import android.view.View

/**
 * Click listener that [action] ties to a dialog's button: 3 closes a [DualTextPromptDialog].
 */
class DialogClickDispatcher(val target: Any, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            3 -> (target as DualTextPromptDialog).dismiss()
        }
    }
}
