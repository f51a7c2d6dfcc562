/*
 * Rounds an image's corners by drawing it into an offscreen layer and then erasing, with a DST_OUT
 * paint, the wedge between each chosen corner and its quarter circle. The corner flags come from
 * styled attributes. If no flag is set, all four corners are rounded, and a radius of zero skips
 * the layer and draws the image normally. Each corner helper rebuilds its own path from the
 * current width and height on every draw.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.base.GradientStyleable

class RoundRadiusImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val radius: Float
    private val topLeftPath: Path = Path()
    private val topRightPath: Path = Path()
    private val bottomLeftPath: Path = Path()
    private val bottomRightPath: Path = Path()
    private val roundTopLeft: Boolean
    private val roundTopRight: Boolean
    private val roundBottomLeft: Boolean
    private val roundBottomRight: Boolean
    private val bounds: RectF = RectF()
    private val cornerPaint: Paint = Paint()
    private var layerPaint: Paint = Paint()

    init {
        cornerPaint.setColor(Color.WHITE)
        cornerPaint.setAntiAlias(true)
        cornerPaint.setStyle(Paint.Style.FILL)
        // DST_OUT clears destination pixels wherever this paint covers them, so only its alpha
        // matters and the white color never shows.
        cornerPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
        layerPaint = Paint()
        layerPaint.setXfermode(null)

        val array = context.obtainStyledAttributes(attrs, GradientStyleable.RoundRadiusImageView)
        radius = array.getDimensionPixelSize(2, 0).toFloat()
        roundTopLeft = array.getBoolean(3, false)
        roundTopRight = array.getBoolean(4, false)
        roundBottomLeft = array.getBoolean(0, false)
        roundBottomRight = array.getBoolean(1, false)
        array.recycle()
    }

    private fun drawBottomLeftCorner(canvas: Canvas) {
        val h = height.toFloat()
        bottomLeftPath.reset()
        bottomLeftPath.moveTo(0f, h - radius)
        bottomLeftPath.lineTo(0f, h)
        bottomLeftPath.lineTo(radius, h)
        val size = radius * 2
        // The arc from 90 degrees sweeping 90 runs from the bottom point (radius, h) to the left
        // point (0, h - radius), which closes the wedge outside the curve.
        bottomLeftPath.arcTo(RectF(0f, h - size, size, h), 90f, 90f)
        bottomLeftPath.close()
        canvas.drawPath(bottomLeftPath, cornerPaint)
    }

    private fun drawBottomRightCorner(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        bottomRightPath.reset()
        bottomRightPath.moveTo(w - radius, h)
        bottomRightPath.lineTo(w, h)
        bottomRightPath.lineTo(w, h - radius)
        val size = radius * 2
        bottomRightPath.arcTo(RectF(w - size, h - size, w, h), 0f, 90f)
        bottomRightPath.close()
        canvas.drawPath(bottomRightPath, cornerPaint)
    }

    private fun drawTopLeftCorner(canvas: Canvas) {
        topLeftPath.reset()
        topLeftPath.moveTo(0f, radius)
        topLeftPath.lineTo(0f, 0f)
        topLeftPath.lineTo(radius, 0f)
        val size = radius * 2
        // The negative sweep goes counterclockwise from the top point (radius, 0) to the left
        // point (0, radius), so the two edges and the arc bound the wedge.
        topLeftPath.arcTo(RectF(0f, 0f, size, size), -90f, -90f)
        topLeftPath.close()
        canvas.drawPath(topLeftPath, cornerPaint)
    }

    private fun drawTopRightCorner(canvas: Canvas) {
        val w = width.toFloat()
        topRightPath.reset()
        topRightPath.moveTo(w - radius, 0f)
        topRightPath.lineTo(w, 0f)
        topRightPath.lineTo(w, radius)
        val size = radius * 2
        // For a 100px wide view with radius 16, the arc box is (68, 0, 100, 32) and the arc runs
        // from (100, 16) up to (84, 0). This leaves the wedge between that curve and the top-right
        // corner.
        topRightPath.arcTo(RectF(w - size, 0f, w, size), 0f, -90f)
        topRightPath.close()
        canvas.drawPath(topRightPath, cornerPaint)
    }
    override fun onDraw(canvas: Canvas) {
        try {
            if (radius <= 0) return super.onDraw(canvas)
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            // The layer confines the erasing to the image. Without it, DST_OUT would also clear
            // whatever is already drawn beneath this view.
            canvas.saveLayer(bounds, layerPaint)
            super.onDraw(canvas)
            if (roundBottomLeft || roundBottomRight || roundTopLeft || roundTopRight) {
                if (roundTopLeft) drawTopLeftCorner(canvas)
                if (roundTopRight) drawTopRightCorner(canvas)
                if (roundBottomLeft) drawBottomLeftCorner(canvas)
                if (roundBottomRight) drawBottomRightCorner(canvas)
            } else {
                drawTopLeftCorner(canvas)
                drawTopRightCorner(canvas)
                drawBottomLeftCorner(canvas)
                drawBottomRightCorner(canvas)
            }
            // restore composites the layer, with its corners cut out, back onto the canvas.
            canvas.restore()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
