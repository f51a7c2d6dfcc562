package app.filelist.actions

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat

/** Auto-sizing of the file page's filter labels. */
object TextSizeUtils {
    /** Lets [view]'s text shrink from the size [maxDimen] down to [minDimen] to fit. */
    @JvmStatic
    fun setAutoSize(view: TextView, context: Context, minDimen: Int, maxDimen: Int) {
        val min = context.resources.getDimensionPixelSize(minDimen)
        val max = context.resources.getDimensionPixelSize(maxDimen)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, min, maxOf(min + 1, max), 1, TypedValue.COMPLEX_UNIT_PX)
    }

    @JvmStatic
    fun resetAutoSize(view: TextView, context: Context) {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
    }
}
