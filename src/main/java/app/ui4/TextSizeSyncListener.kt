/*
 * Once, after the next global layout, sets both text views to the smaller of their current pixel
 * text sizes, provided that size is at least minTextSize, and logs both sizes and the minimum.
 */
package app.ui4

import android.util.TypedValue
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import app.base.CallbackDispatcher
import app.core2.AppHelper
import androidx.core.widget.TextViewCompat
import app.logging.Logger2

/**
 * Synchronizes text sizes between two TextViews to maintain uniform size.
 */
class TextSizeSyncListener(
    val firstView: AppCompatTextView,
    val secondView: AppCompatTextView,
    val minTextSize: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val sizeA = firstView.textSize
        val sizeB = secondView.textSize
        val minSize = minOf(sizeA, sizeB)
        val builder = StringBuilder()
        CallbackDispatcher.appendValue("",
            "", builder, sizeA)
        CallbackDispatcher.appendValue("", "", builder, sizeB)
        Logger2.log(builder.append(AppHelper.decodeString("", "")).append(minSize).toString())
        if(minSize >= minTextSize) {
            // Auto-sizing is turned off first so the fixed size set next is not replaced by it;
            // for example, 42 px and 36 px with minTextSize 30 set both to 36 px.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(firstView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            firstView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize)
            TextViewCompat.setAutoSizeTextTypeWithDefaults(secondView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            secondView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize)
        }
        // Removes itself from secondView's observer, so later layouts do not resize the views
        // again.
        if (secondView.viewTreeObserver != null)
        secondView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
