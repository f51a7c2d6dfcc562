package unnamed

import app.dispatch.AutoSizeHelper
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
        val currentLineCount = t.layout?.lineCount ?: return true
        val maxLines = linesCalculator.maxLines
        if (currentLineCount > maxLines) {
            val preferredSize = t.resources.getDimensionPixelSize(textSizeRes)
            val fallbackSize = t.resources.getDimensionPixelSize(paddingRes)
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
