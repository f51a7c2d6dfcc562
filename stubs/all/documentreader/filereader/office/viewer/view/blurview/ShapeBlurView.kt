package all.documentreader.filereader.office.viewer.view.blurview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The frosted panel under a page preview's label. Stand-in for a live blur: it draws a translucent
 * dark panel with the corner radii set by [setCornerRadius], so the white label stays readable.
 */
class ShapeBlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x99000000.toInt() }
    private val path = Path()
    private val radii = FloatArray(8)

    /** Radii of the top-left, top-right, bottom-right and bottom-left corners, in pixels. */
    fun setCornerRadius(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft).copyInto(radii)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }
}
