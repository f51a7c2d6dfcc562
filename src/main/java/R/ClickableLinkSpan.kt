package R

import app.viewer.base.LazyActionRunner
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.dialog.ActionInvoker

class ClickableLinkSpan(
    val kind: Int,
    val action: Function0<*>
) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (kind) {
            0 -> (action as LazyActionRunner).invoke()
            else -> (action as ActionInvoker).invoke()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Leaves the paint unchanged, so the text gets no link styling
    }
}
