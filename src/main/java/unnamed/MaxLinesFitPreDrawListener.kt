/*
 * Checks a text view once per frame before drawing. When its line count exceeds
 * linesCalculator.maxLines, it switches it to uniform auto-size in 1 px steps between two
 * dimension resources given by the caller, then removes itself. textSizeRes gives the largest size
 * and paddingRes the smallest.
 */
package unnamed

import androidx.core.widget.TextViewCompat
import android.util.TypedValue
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

class MaxLinesFitPreDrawListener(
    @JvmField val textView: AppCompatTextView,
    @JvmField val linesCalculator: AppCompatTextView,
    @JvmField val textSizeRes: Int,
    @JvmField val paddingRes: Int,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val t = textView
        // Without a layout the lines cannot be counted yet, so drawing goes on and the listener
        // stays registered.
        val currentLineCount = t.layout?.lineCount ?: return true
        val maxLines = linesCalculator.maxLines
        if (currentLineCount > maxLines) {
            val preferredSize = t.resources.getDimensionPixelSize(textSizeRes)
            val fallbackSize = t.resources.getDimensionPixelSize(paddingRes)
            try {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(t, 1)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(t, fallbackSize, preferredSize, 1, TypedValue.COMPLEX_UNIT_PX)
                // The listener stays registered if the auto-size calls throw, because the
                // exception skips its removal.
                t.postInvalidate()
                if (t.viewTreeObserver.isAlive) {
                    t.viewTreeObserver.removeOnPreDrawListener(this)
                }
            } catch (e: Throwable) {
            }
        }
        return true
    }
}
