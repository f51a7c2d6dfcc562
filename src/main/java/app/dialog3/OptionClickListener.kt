package app.dialog3

import android.view.View

/** Clicks on the adjust dialog's options: [kind] 0 picks the first mode, 1 toggles "remember". */
class OptionClickListener(val dialog: AdjustDialog, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                dialog.checkOne?.isSelected = true
                dialog.checkTwo?.isSelected = false
                dialog.loadImage(true)
            }
            else -> AdjustDialog.toggleSelection(dialog)
        }
    }
}
