/*
 * A text view that, after each layout, posts an AutoSizeRunnable when the text wraps past two
 * lines while its size is still above a cap read from a dimension resource.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import autosize.AutoSizeRunnable

/**
 * 自动适应内容的title textview
 */
class AutoSizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = defaultValue
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val defaultValue = 0
    }
    val maxTextSize = context.resources.getDimensionPixelSize(2131100610)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Posting defers the runnable until after the current layout pass instead of running it
        // during layout.
        if (lineCount > 2 && textSize > maxTextSize) {
            post(AutoSizeRunnable(this, 4))
        }

    }
}
