/*
 * Draws a horizontal pill-shaped progress bar. A full-width rounded track in a fixed color sits
 * under a left-aligned rounded fill painted with a left-to-right linear gradient, and the fill's
 * width is the progress percentage of the view's width. The initial progress comes from the
 * loadingProgress XML attribute, and setProgress clamps updates to 0..100 and redraws. onMeasure
 * sets the corner radius to half the height, which gives the bar round ends.
 */
package all.documentreader.filereader.office.viewer.scan.view

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class ProgressLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var cornerRadius = 2f
    private var gradient: LinearGradient? = null

    /**
     * Both gradient colors come from strings returned by AppHelper.decodeString and are parsed
     * once, at construction.
     */
    private val gradientStartColor: Int = Color.parseColor(AppHelper.decodeString("",""))
    private val gradientEndColor: Int = Color.parseColor(AppHelper.decodeString("",""))

    private var progress = 50

    init {
        val trackColor = Color.parseColor(AppHelper.decodeString("",""))
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressLoadingView)
        // Defaults to 100 when the attribute is absent, overwriting the field's initial value.
        progress = typedArray.getInteger(R.styleable.ProgressLoadingView_loadingProgress, 100)
        typedArray.recycle()

        progressPaint.style = Paint.Style.FILL
        progressPaint.isDither = true


        trackPaint.style = Paint.Style.FILL
        trackPaint.isDither = true

        trackPaint.color = trackColor
    }

    /**
     * Clamped before storing: for example, -5 is stored as 0 and 130 as 100.
     */
    fun setProgress(progress: Int) {
        this.progress = when {
            progress < 0 -> 0
            progress > 100 -> 100
            else -> progress
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Built lazily on the first draw, so it spans the measuredWidth at that moment, and it is
        // reused on later draws.
        if (gradient == null) {
            gradient = LinearGradient(
                0f, 0f, measuredWidth.toFloat(), 0f, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP
            )
        }
        progressPaint.shader = gradient
        rect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, trackPaint)

        // Fill width is progress / 100 of the view width; for example, 40 on a 300 px view gives
        // 120 px, and at 0 the rect is empty.
        rect.set(0f, 0f, progress / 100f * measuredWidth, measuredHeight.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, progressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, an 8 px tall view gets a 4 px radius, so both ends are semicircles.
        cornerRadius = measuredHeight/2f
    }
}
