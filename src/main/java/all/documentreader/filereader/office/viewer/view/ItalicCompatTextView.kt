/*
 * Draws text with the right compound padding cut by a tenth of the text size, giving the last
 * glyphs extra room on the right. onDraw turns the cut on only while its own drawing runs.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ItalicCompatTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var isItalic = false
    override fun getCompoundPaddingRight(): Int {
        if (!isItalic) return super.getCompoundPaddingRight()

        // change padding
        val newPadding = super.getCompoundPaddingRight() - textSize / 10f
        // Example: textSize 40 and padding 16 give 12. With padding 3 the result -1 is not
        // positive, so 3 is kept.
        return if (newPadding > 0) {
            newPadding.toInt()
        } else super.getCompoundPaddingRight()
    }

    override fun onDraw(canvas: Canvas) {
        isItalic = true
        super.onDraw(canvas)
        isItalic = false
    }
}
