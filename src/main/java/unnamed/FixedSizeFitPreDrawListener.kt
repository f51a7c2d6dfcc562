/*
 * Checks a text view once per frame before drawing. Once textView has a layout with more lines
 * than linesCalculator.maxLines, it switches textView to uniform auto-size between the text_st11
 * and text_st28 dimensions in 1 px steps and removes itself. Until then it stays registered. It
 * never cancels a draw.
 */
package unnamed

import all.documentreader.filereader.office.viewer.R
import androidx.core.widget.TextViewCompat
import android.util.TypedValue
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

class FixedSizeFitPreDrawListener(
    @JvmField val textView: AppCompatTextView,
    @JvmField val linesCalculator: AppCompatTextView,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val t = textView
        // A missing layout means no text measurement yet, so the listener waits for a later frame.
        val currentLineCount = t.layout?.lineCount ?: return true
        val maxLines = linesCalculator.maxLines
        if (currentLineCount > maxLines) {
            val preferredSize = t.resources.getDimensionPixelSize(R.dimen.text_st28)
            val fallbackSize = t.resources.getDimensionPixelSize(R.dimen.text_st11)

            try {
                // Type 1 is uniform auto-size, which the configuration call below needs.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(t, 1)
                // The minimum is fallbackSize, the maximum is preferredSize and the step is 1, all
                // in pixels.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(t, fallbackSize, preferredSize, 1, TypedValue.COMPLEX_UNIT_PX)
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
