/*
 * A TextView that, after each measure, sets its extra line spacing to the dimen16 size with
 * multiplier 1 whenever the text lays out in exactly four lines; other line counts keep whatever
 * spacing is already set.
 */
package all.documentreader.filereader.office.viewer.view

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ChangeLineSpaceTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val targetSpacing = context.resources.getDimensionPixelSize(R.dimen.dimen16).toFloat()
        // lineCount is read from the layout that super.onMeasure just produced; the inequality
        // skips setLineSpacing, which requests a new layout, once the target spacing is already in
        // place.
        if (lineCount == 4 && lineSpacingExtra != targetSpacing) {
            setLineSpacing(targetSpacing, 1f)
        }
    }

}
