package app.dialog

import android.view.View

/** Clicks of the two buttons of an [AutoSizeTextDialog]: 5 confirms, 4 cancels; both close it. */
class DialogButtonListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val dialog = target as AutoSizeTextDialog
        dialog.dismiss()
        when (kind) {
            5 -> dialog.callback?.onConfirm()
            else -> dialog.callback?.cancel()
        }
    }
}
