package app.util3

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import R.FaqActionTask

class CallbackSpan(val mode: Int, val action: ud.a_2) : ClickableSpan() {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                (action as FaqActionTask).invoke()
            }
            else -> {
                (action as FaqActionTask).invoke()
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {}
}
