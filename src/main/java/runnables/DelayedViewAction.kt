package runnables

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Work posted to a view after a dialog shows; [scene] 1 focuses the text field [target] and opens the keyboard. */
class DelayedViewAction(val scene: Int, val target: Any?, val extra: Any?) : Runnable {
    override fun run() {
        if (scene == 1) {
            val edit = target as EditText
            val activity = extra as Activity
            if (activity.isFinishing) return
            edit.requestFocus()
            (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
