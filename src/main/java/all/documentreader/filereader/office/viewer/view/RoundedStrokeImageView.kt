/*
 * Shows an image clipped to a rounded rectangle inset by half the stroke width, then draws a
 * border only along the top: two quarter arcs joined by a straight line. Each arc uses a linear
 * gradient that fades from transparent at the side to the stroke color at the top. drawStroke
 * builds these gradients and reuses them until the width, height or radius changes. The border is
 * skipped when the stroke width is zero or the color is transparent, and a view without a drawable
 * draws unclipped.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.base.GradientStyleable

class RoundedStrokeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val cornerRadius: Float
    private val strokeWidth: Float
    private val strokeColor: Int
    private val basePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val leftStrokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rightStrokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPath: Path = Path()
    private val bounds: RectF = RectF()
    private var leftGradient: LinearGradient? = null
    private var rightGradient: LinearGradient? = null
    private var cachedWidth = 0f
    private var cachedHeight = 0f
    private var cachedRadius = 0f

    init {
        val a = context.obtainStyledAttributes(attrs, GradientStyleable.RoundedStrokeImageView)
        try {
            // Without the attribute, the radius is 20dp in pixels, for example 55 at density 2.75.
            cornerRadius = a.getDimension(
                0,
                (context.resources.displayMetrics.density * 20).toFloat()
            )
            strokeWidth = a.getDimension(2, 0f)
            strokeColor = a.getColor(1, Color.TRANSPARENT)
        } finally {
            a.recycle()
        }
        basePaint.setAntiAlias(true)
        basePaint.setStyle(Paint.Style.STROKE)
        basePaint.setColor(strokeColor)
        basePaint.setStrokeWidth(strokeWidth)
        leftStrokePaint.setAntiAlias(true)
        leftStrokePaint.setStyle(Paint.Style.STROKE)
        leftStrokePaint.setStrokeWidth(strokeWidth)
        rightStrokePaint.setAntiAlias(true)
        rightStrokePaint.setStyle(Paint.Style.STROKE)
        rightStrokePaint.setStrokeWidth(strokeWidth)
    }

    private fun drawStroke(canvas: Canvas) {
        val width = getWidth().toFloat()
        val height = getHeight().toFloat()
        if (width <= 0 || height <= 0) return
        val halfStroke = strokeWidth / 2
        val radius = cornerRadius
        val paint = basePaint
        // A zero or negative radius reduces the border to a straight line along the top edge.
        if (radius <= 0) {
            canvas.drawLine(halfStroke, halfStroke, width - halfStroke, halfStroke, paint)
            return
        }
        val arcDiameter = 2 * radius
        val left = halfStroke
        val top = halfStroke
        val right = width - halfStroke
        // Gradients are rebuilt only when the size or radius changes
        if (width != cachedWidth || height != cachedHeight || radius != cachedRadius) {
            // The gradient runs from the arc's lower end (left, top + radius) to its upper end
            // (left + radius, top), so the arc is transparent at the side and solid at the top.
            // The right gradient mirrors this.
            leftGradient = LinearGradient(
                left, top + radius, left + radius, top,
                intArrayOf(Color.TRANSPARENT, strokeColor),
                floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
            )
            rightGradient = LinearGradient(
                right - radius, top, right, top + radius,
                intArrayOf(strokeColor, Color.TRANSPARENT),
                floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
            )
            cachedWidth = width
            cachedHeight = height
            cachedRadius = radius
        }
        bounds.set(left, top, left + arcDiameter, top + arcDiameter)
        leftStrokePaint.setShader(leftGradient)
        // Starting at 180 degrees and sweeping 90 covers the top-left quarter of the circle.
        canvas.drawArc(bounds, 180f, 90f, false, leftStrokePaint)
        val topStart = left + radius
        val topEnd = right - radius
        // When the arcs meet or overlap, no line is drawn. Example: width 100, stroke 2 and radius
        // 60 give topStart 61 and topEnd 39.
        if (topEnd > topStart) {
            canvas.drawLine(topStart, top, topEnd, top, paint)
        }
        bounds.set(right - arcDiameter, top, right, top + arcDiameter)
        rightStrokePaint.setShader(rightGradient)
        canvas.drawArc(bounds, 270f, 90f, false, rightStrokePaint)
    }

    override fun onDraw(canvas: Canvas) {
        try {
            val drawable = getDrawable()
            if (drawable == null) {
                super.onDraw(canvas)
                return
            }
            val w = getWidth().toFloat()
            val h = getHeight().toFloat()
            if (w <= 0 || h <= 0) {
                super.onDraw(canvas)
                return
            }
            val strokeCenter = strokeWidth / 2
            val contentLeft = strokeCenter
            val contentTop = strokeCenter
            val contentRight = w - strokeCenter
            val contentBottom = h - strokeCenter
            // The layer scopes the clip. Restoring it afterwards removes the clip, so the stroke,
            // whose outer half lies outside the clipped bounds, is drawn unclipped and on top of
            // the image.
            val sc = canvas.saveLayer(0f, 0f, w, h, null)
            bounds.set(contentLeft, contentTop, contentRight, contentBottom)
            clipPath.reset()
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
            canvas.clipPath(clipPath)
            super.onDraw(canvas)
            canvas.restoreToCount(sc)
            if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
                drawStroke(canvas)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
