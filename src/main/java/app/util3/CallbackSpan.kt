/*
 * Wraps a function in a clickable text span that calls it on tap in every mode and leaves the
 * text's look untouched.
 */
package app.util3

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import R.FaqActionTask
import functions.Action0

class CallbackSpan(val mode: Int, val action: Function0<*>) : ClickableSpan() {
    constructor(action: Function0<*>) : this(0, action)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                action.invoke()
            }
            else -> {
                action.invoke()
            }
        }
    }

    /**
     * The empty body keeps ClickableSpan's default link color and underline from being applied.
     */
    override fun updateDrawState(ds: TextPaint) {}
}
