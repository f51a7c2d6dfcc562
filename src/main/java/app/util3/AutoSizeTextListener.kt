/*
 * One-shot layout listener that gives a title and a subtitle the same text size, the smaller of
 * their two current sizes, after a layout pass, and then unregisters itself from the subtitle's
 * view tree observer.
 */
package app.util3

import app.core2.AppHelper
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import app.base.CallbackDispatcher
import app.logging.Logger2
import app.strings.StringDecoder

class AutoSizeTextListener(
    val titleView: AppCompatTextView,
    val subtitleView: AppCompatTextView,
    val minSizePx: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val titleSize = titleView.textSize
        val subtitleSize = subtitleView.textSize
        val cur = Math.min(titleSize, subtitleSize)
        val builder = StringBuilder()
        CallbackDispatcher.appendValue("", "", builder, titleSize)
        CallbackDispatcher.appendValue("", "", builder, subtitleSize)
        Logger2.log(builder.append(StringDecoder.decodeString("", "")).append(cur).toString())
        // Below minSizePx nothing changes, visibility included: with sizes 48 and 36, a minimum of
        // 40 leaves both views alone, while a minimum of 30 sets both to 36 px.
        if (cur >= minSizePx) {
            titleView.visibility = android.view.View.VISIBLE
            titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, cur)
            subtitleView.visibility = android.view.View.VISIBLE
            subtitleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, cur)
        }
        subtitleView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
