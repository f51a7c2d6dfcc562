package app.keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Brings up the soft keyboard for a text field. */
object SoftInputHelper {
    @JvmStatic
    fun show(view: View) {
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
