/*
 * Draws a rounded rectangular border around the view and clips the view's content to the same
 * rounded shape. Width, radius and color come from styled attributes, with defaults of 2dp, 16dp
 * and opaque red. The outline provider and onDraw share cornerRadius, so the clip and the stroke
 * corners match.
 */
package all.documentreader.filereader.office.viewer.scan.view

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 圆角边框
 */
class RoundBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val borderRect = RectF()
    private val strokeWidth: Float
    private val cornerRadius: Float

    init {
        // Defaults round dp to whole pixels: at density 2, the width is (int)(4.5) = 4 px and the
        // radius is (int)(32.5) = 32 px.
        val defaultBorderWidth= (2f * context.resources.displayMetrics.density + 0.5f).toInt()
        val defaultCornerRadius =  (16f * context.resources.displayMetrics.density + 0.5f).toInt()

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundBorderView)
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RoundBorderView_roundBorderWidth, defaultBorderWidth).toFloat()
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundBorderView_roundBorderRadius, defaultCornerRadius).toFloat()
        val color = typedArray.getColor(R.styleable.RoundBorderView_roundBorderColor, 0xFFFF0000.toInt())
        typedArray.recycle()

        // Below API 29 the view is drawn with a software layer instead of hardware acceleration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
        strokePaint.apply {
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            isDither = true
            this.color = color
        }

        outlineProvider = object : ViewOutlineProvider(){
            override fun getOutline(view: View?, outline: Outline?) {
                if (view == null || outline == null) return
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        strokePaint.apply {
            style = Paint.Style.STROKE
            // The stroke is centered on the view's bounds, so half of it falls outside and is
            // clipped. Doubling the width leaves strokeWidth visible inside: a configured 4 px is
            // painted 8 px wide and shows 4 px.
            strokeWidth = this@RoundBorderView.strokeWidth * 2
        }
        borderRect.apply {
            set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        }
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, strokePaint)
    }
}
