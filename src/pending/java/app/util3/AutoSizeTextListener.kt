package app.util3

import app.core2.AppHelper
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import app.base.LogText
import app.logging.Logger2
import app.widget.TextViewHelper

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
        LogText.appendValue("", "", builder, titleSize)
        LogText.appendValue("", "", builder, subtitleSize)
        Logger2.log(builder.append(AppHelper.decodeString("", "")).append(cur).toString())
        if (cur >= minSizePx) {
            TextViewHelper.setViewVisibility(titleView, 0)
            titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, cur)
            TextViewHelper.setViewVisibility(subtitleView, 0)
            subtitleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, cur)
        }
        subtitleView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
