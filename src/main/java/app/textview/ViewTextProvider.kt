package app.textview

import android.text.TextUtils
import android.widget.TextView

/** The text a one-line label shows once laid out: shortened in the middle to what its lines can hold. */
object ViewTextProvider {
    fun textFor(view: TextView): CharSequence {
        val text = view.text ?: return ""
        val width = view.width - view.compoundPaddingLeft - view.compoundPaddingRight
        if (width <= 0) return text
        val lines = view.maxLines.coerceIn(1, 10)
        return TextUtils.ellipsize(text, view.paint, (width * lines).toFloat(), TextUtils.TruncateAt.MIDDLE)
    }
}
