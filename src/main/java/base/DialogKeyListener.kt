package base

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent

/** A dialog that can't be cancelled: the back key closes its screen instead. */
class DialogKeyListener(private val activity: Activity) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            dialog?.dismiss()
            activity.finish()
            return true
        }
        return false
    }
}
