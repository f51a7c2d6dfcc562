/*
 * Narrows the right compound padding by a tenth of the text size, only while onDraw runs. Drawing
 * therefore gets more room on the right, while measurement and layout still see the full padding.
 */
package all.documentreader.filereader.office.viewer.scan.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TPItalicCompatTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var italicDrawing = false

    override fun getCompoundPaddingRight(): Int {
        if (this.italicDrawing) {
            // For example, 40 px text gives 4 px, so a 10 px padding is drawn as 6 px; a padding
            // of 4 px or less is kept whole, because the result would not be positive.
            val italicSpacing = this.textSize / 10f
            val itOffset = super.getCompoundPaddingRight() - italicSpacing
            return if (itOffset > 0) itOffset.toInt() else super.getCompoundPaddingRight()
        }
        return super.getCompoundPaddingRight()
    }

    override fun onDraw(canvas: Canvas) {
        // The flag is true only around super.onDraw, so the padding override affects drawing
        // alone.
        italicDrawing = true
        super.onDraw(canvas)
        italicDrawing = false
    }
}
