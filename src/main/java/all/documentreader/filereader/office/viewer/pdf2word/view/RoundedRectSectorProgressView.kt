/*
 * Draws a rounded-rectangle background and, on top of it, a filled pie sector whose angle is
 * progress divided by max times 360°, clipped to that rectangle's shape. XML attributes are read
 * once at construction, and each property setter invalidates the view to trigger a redraw.
 * onSizeChanged computes the padded bounds, the center, an oversized arc circle and the clip path,
 * and onDraw only reuses them, so sizing must happen before the first draw.
 */
package all.documentreader.filereader.office.viewer.pdf2word.view

import all.documentreader.filereader.office.viewer.pdf2word.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.hypot

class RoundedRectSectorProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Values of zero or less fall back to 100, so the division in onDraw never divides by zero.
     */
    private var maxValue = 100f
        set(value) {
            field = if (value <= 0f) 100f else value
            invalidate()
        }

    private var progressValue = 0f
        set(value) {
            // The clamp uses the current maxValue, which is why init reads the max before the
            // progress.
            field = value.coerceIn(0f, maxValue) // clamp về [0..max]
            invalidate()
        }

    /**
     * Canvas degrees start at 3 o'clock and positive sweeps turn clockwise, because y points down.
     */
    private var startAngleDegrees = -90f // bắt đầu giờ 12
        set(value) { field = value; invalidate() }

    private var counterClockwise = false // false = theo chiều kim đồng hồ
        set(value) { field = value; invalidate() }

    private var cornerRadiusPx = 16f * resources.displayMetrics.density
        set(value) { field = value; invalidate() }

    private var backgroundColorInt = Color.parseColor("")
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }

    private var progressColorInt = Color.parseColor("")
        set(value) {
            field = value
            progressPaint.color = value
            invalidate()
        }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = backgroundColorInt
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = progressColorInt
    }

    private val bounds = RectF()
    private val arcBounds = RectF()
    private val clipPath = Path()   // biên hình chữ nhật bo tròn
    private val sectorPath = Path() // hình quạt
    private var cx = 0f
    private var cy = 0f

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundedRectSectorProgressView,
            0, 0
        ).apply {
            maxValue = getFloat(R.styleable.RoundedRectSectorProgressView_maxValue, maxValue)
            progressValue = getFloat(4, progressValue)
            startAngleDegrees = getFloat(R.styleable.RoundedRectSectorProgressView_startAngleDeg, startAngleDegrees)
            counterClockwise = getBoolean(R.styleable.RoundedRectSectorProgressView_counterClockwise, counterClockwise)
            cornerRadiusPx = getDimension(R.styleable.RoundedRectSectorProgressView_cornerRadiusDp, cornerRadiusPx)
            // This setter writes to backgroundPaint, which already exists because its initializer
            // is declared above the init block.
            backgroundColorInt = getColor(R.styleable.RoundedRectSectorProgressView_backgroundColor, backgroundColorInt)
            progressColorInt = getColor(5, progressColorInt)
            recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = w - paddingRight.toFloat()
        val bottom = h - paddingBottom.toFloat()
        bounds.set(left, top, right, bottom)

        cx = (left + right) / 2f
        cy = (top + bottom) / 2f

        // Bán kính lớn hơn để quạt che đủ mọi góc khi sweep > 90°
        val r = hypot(bounds.width() / 2f, bounds.height() / 2f)
        // With 200×100 bounds, r = hypot(100, 50) ≈ 111.8, so the circle reaches the rectangle's
        // corners and a full sweep covers it entirely.
        arcBounds.set(cx - r, cy - r, cx + r, cy + r)

        // Clip theo rounded-rect
        clipPath.reset()
        // The clip takes cornerRadiusPx as it was at the last size change.
        clipPath.addRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 1) Nền 4 góc bo
        canvas.drawRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, backgroundPaint)

        // 2) Hình quạt tiến độ, bị clip trong biên bo
        val sign = if (counterClockwise) -1f else 1f
        // For example, 25 of 100 gives 90°, or -90° when counter-clockwise.
        val sweep = (progressValue / maxValue) * 360f * sign
        // At zero progress, only the background is drawn.
        if (sweep == 0f) return

        sectorPath.reset()
        sectorPath.moveTo(cx, cy)
        // With forceMoveTo false, a line joins the center to the arc's start, and close() returns
        // to the center, forming a wedge.
        sectorPath.arcTo(arcBounds, startAngleDegrees, sweep, false)
        sectorPath.close()

        // The clip is undone by restoreToCount, so it does not leak into later drawing on the same
        // canvas.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawPath(sectorPath, progressPaint)
        canvas.restoreToCount(save)
    }

}
