package app.dialog3

import android.view.View

/** A click on the adjust dialog's first preview picks the first mode, as its check mark does. */
class PreviewClickListener(val dialog: AdjustDialog, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.checkOne?.isSelected = true
        dialog.checkTwo?.isSelected = false
        dialog.loadImage(true)
    }
}
