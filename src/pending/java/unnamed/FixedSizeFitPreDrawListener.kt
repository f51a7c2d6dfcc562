package unnamed

import all.documentreader.filereader.office.viewer.R
import app.dispatch.AutoSizeHelper
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

class FixedSizeFitPreDrawListener(
    @JvmField val textView: AppCompatTextView,
    @JvmField val linesCalculator: AppCompatTextView,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val t = textView
        val currentLineCount = t.layout?.lineCount ?: return true
        val maxLines = linesCalculator.maxLines
        if (currentLineCount > maxLines) {
            val preferredSize = t.resources.getDimensionPixelSize(R.dimen.text_st28)
            val fallbackSize = t.resources.getDimensionPixelSize(R.dimen.text_st11)

            try {
                AutoSizeHelper.setAutoSizeType(t, 1)
                AutoSizeHelper.setAutoSizeRange(t, fallbackSize, preferredSize, 1)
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
