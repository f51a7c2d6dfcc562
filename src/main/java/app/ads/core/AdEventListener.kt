package app.ads.core

import android.view.View
import app.dialog3.AdjustDialog
import app.dialog3.ExitDialog

/** Clicks of the dialogs that name it: [kind] 7 closes the exit dialog, 8 picks the adjust dialog's second mode. */
class AdEventListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            7 -> {
                val dialog = target as ExitDialog
                dialog.listener?.onDismiss()
                dialog.dismiss()
            }
            else -> {
                val dialog = target as AdjustDialog
                dialog.checkTwo?.isSelected = true
                dialog.checkOne?.isSelected = false
                dialog.loadImage(false)
            }
        }
    }
}
