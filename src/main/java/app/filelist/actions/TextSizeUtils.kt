package app.filelist.actions

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat

/** Auto-sizing of the file page's filter labels. */
object TextSizeUtils {
    /** Lets [view]'s text size vary between the two dimensions to fit its width. */
    @JvmStatic
    fun setAutoSize(view: TextView, context: Context, sizeDimen: Int, otherSizeDimen: Int) {
        val a = context.resources.getDimensionPixelSize(sizeDimen)
        val b = context.resources.getDimensionPixelSize(otherSizeDimen)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, minOf(a, b), maxOf(a, b, minOf(a, b) + 1), 1, TypedValue.COMPLEX_UNIT_PX)
    }

    @JvmStatic
    fun resetAutoSize(view: TextView, context: Context) {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
    }
}
