/*
 * Paints a filled tag shape with a semicircle as tall as the view at one end and a slanted edge
 * with curved corners at the other. The shape is mirrored under a right-to-left layout. The insets
 * are read once in init as pixel sizes, while the radius is recomputed from the measured height on
 * every draw, so the shape follows the view's size.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.core2.AppHelper
import androidx.core.view.ViewCompat

class NewTagBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val inset: Int
    private val midInset: Int
    private val topInset: Int
    private val endInset: Int
    private var radius: Float
    private val rect: RectF = RectF()
    private val path = Path()

    init {
        inset = context.resources.getDimensionPixelSize(2131100145)
        midInset = context.resources.getDimensionPixelSize(2131100207)
        topInset = context.resources.getDimensionPixelSize(2131100313)

        val dimensionPixelSize = context.resources.getDimensionPixelSize(2131100335)
        endInset = context.resources.getDimensionPixelSize(2131100356)
        radius = dimensionPixelSize.toFloat()
        paint.color = Color.parseColor(AppHelper.decode("", ""))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the height makes the round end a full semicircle; a 24px tall view gets a 24 by 24
        // arc box.
        radius = measuredHeight / 2f

        // A value of 1 is View.LAYOUT_DIRECTION_RTL, which selects the mirrored path.
        val isRtl = ViewCompat.getLayoutDirection(this@NewTagBgView) == 1

        path.reset()
        // The shape is mirrored for right-to-left layouts
        if (isRtl) {
            path.moveTo(2f * radius, 2f * radius)
            rect.set(0f, 0f, 2f * radius, 2f * radius)
            // The arc from 90 degrees sweeping 180 traces the left semicircle from its bottom to
            // its top, and the path then runs along the top edge toward the slanted right end.
            path.arcTo(rect, 90f, 180f)

            path.lineTo(width - endInset.toFloat(), 0f)
            path.quadTo(
                width - midInset.toFloat(),
                0f,
                width - inset.toFloat(),
                topInset.toFloat()
            )

            path.lineTo(width.toFloat(), height - inset.toFloat())
            path.quadTo(
                width.toFloat(),
                height.toFloat(),
                width - inset.toFloat(),
                height.toFloat()
            )

            path.close()
        } else {
            path.moveTo(width - radius, 0f)
            rect.set(width - 2f * radius, 0f, width.toFloat(), 2f * radius)
            // Sweeping 180 degrees from -90 draws the right semicircle from top to bottom. The
            // lines and quadratic curves after it form the bottom-left corner and the slanted left
            // edge, which ends at endInset on the top edge.
            path.arcTo(rect, -90f, 180f)

            path.lineTo(inset.toFloat(), height.toFloat())
            path.quadTo(0f, height.toFloat(), 0f, height - inset.toFloat())

            path.lineTo(inset.toFloat(), topInset.toFloat())
            path.quadTo(midInset.toFloat(), 0f, endInset.toFloat(), 0f)
        }
        path.close()
        canvas.drawPath(path, paint)
    }
}
