/*
 * Paints a rounded-rectangle background: a flat color normally, or a gradient border around a
 * gradient fill when the gradient attribute is set or the view is selected. Stroke width, corner
 * radius, colors and direction come from styled attributes read once at construction, with
 * gradient start and end swapped for right-to-left locales. Both gradients are built on the first
 * gradient draw from the measured size and then reused. setSelected forces a redraw so switching
 * between flat and gradient shows at once.
 */
package all.documentreader.filereader.office.viewer.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.base.GradientStyleable
import app.common.LocaleUtils

class GradientBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cornerRadius: Float
    private val strokeWidth: Float
    private var strokeStartColor: Int = 0
    private var strokeEndColor: Int = 0
    private var strokeGradient: LinearGradient? = null
    private var fillGradient: LinearGradient? = null
    private var fillStartColor: Int = 0
    private var fillEndColor: Int = 0
    private val gradientDirection: Int
    private val gradientEnabled: Boolean
    private val rect = RectF()
    private var backgroundColor = 0

    init {
        val outRectF = 1f
        // Defaults are 1 dp of stroke and 16 dp of radius, rounded to the nearest pixel; at
        // density 2.75 that gives 3 px and 44 px.
        val defaultPx = (context.resources.displayMetrics.density * outRectF + 0.5f).toInt()
        val defaultRadiu = (context.resources.displayMetrics.density * 16f + 0.5f).toInt()
        // These colors are replaced below by attribute values or the same defaults.
        strokeStartColor = Color.GREEN
        strokeEndColor = Color.WHITE
        fillStartColor = Color.RED
        fillEndColor = Color.BLUE

        backgroundColor = Color.GRAY
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.isDither = true
        val locale = if (Build.VERSION.SDK_INT >= 24) LocaleUtils.getConfigLocale(context)
        else context.resources.configuration.locale
        val isRTL = TextUtils.getLayoutDirectionFromLocale(locale) == LAYOUT_DIRECTION_RTL
        // The numbers below are positions in GradientStyleable.gradientBgView; each read falls
        // back to its default when the attribute is absent.
        val typeArray =
            context.obtainStyledAttributes(attrs, GradientStyleable.gradientBgView)
        strokeWidth = typeArray.getDimensionPixelSize(
            2,
            defaultPx
        ).toFloat()
        cornerRadius = typeArray.getDimensionPixelSize(
            7,
            defaultRadiu
        ).toFloat()
        val startColor = typeArray.getColor(
            1,
            Color.GREEN
        )
        val endColor = typeArray.getColor(
            0,
            Color.WHITE
        )
        // Gradient ends are swapped for right-to-left locales.
        strokeStartColor = if (isRTL) endColor else startColor
        strokeEndColor = if (isRTL) startColor else endColor

        val startColorFill = typeArray.getColor(
            4,
            Color.RED
        )
        val endColorFill = typeArray.getColor(
            3,
            Color.BLUE
        )
        fillStartColor = if (isRTL) endColorFill else startColorFill
        fillEndColor = if (isRTL) startColorFill else endColorFill

        backgroundColor = typeArray.getColor(
            8,
            Color.GRAY
        )
        // 0 gives a gradient from the top-left to the bottom-right corner; any other value gives a
        // top-to-bottom gradient.
        gradientDirection = typeArray.getInt(
            6,
            GRADIENT_HORIZONTAL
        )
        gradientEnabled = typeArray.getBoolean(
            5,
            false
        )
        // The TypedArray is recycled only after every attribute has been read.
        typeArray.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Flat mode clears any shader left from a gradient draw and fills the whole bounds.
        if (!gradientEnabled && !isSelected) {
            paint.color = backgroundColor
            paint.shader = null
            paint.style = Paint.Style.FILL_AND_STROKE
            rect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            return
        }
        // Gradient border first, then the gradient fill inside it.
        val cornerRadiusInner = cornerRadius - strokeWidth
        paint.color = Color.WHITE
        // A gradient built here uses the size at the first gradient draw, and later draws reuse
        // it.
        if (strokeGradient == null) {
            strokeGradient = when (gradientDirection) {
                GRADIENT_HORIZONTAL -> LinearGradient(
                    0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(),
                    strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP
                )

                else ->
                    LinearGradient(
                        0f, 0f, 0f, measuredHeight.toFloat(),
                        strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP
                    )
            }
        }
        paint.setShader(strokeGradient)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        rect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        // A stroke is centred on its path, so insetting by half the width keeps the whole ring
        // inside the bounds; a 3 px stroke gives a 1.5 px inset.
        rect.inset(strokeWidth / 2, strokeWidth / 2)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        // A second half-width inset moves the rect to the ring's inner edge so the fill sits
        // inside it.
        rect.inset(strokeWidth / 2, strokeWidth / 2)
        if (fillGradient == null) {
            fillGradient = when (gradientDirection) {
                GRADIENT_HORIZONTAL -> LinearGradient(
                    0f, 0f,
                    measuredWidth.toFloat(), measuredHeight.toFloat(),
                    fillStartColor, fillEndColor, Shader.TileMode.CLAMP
                )

                else ->
                    LinearGradient(
                        0f, 0f,
                        0f, measuredHeight.toFloat(),
                        fillStartColor, fillEndColor, Shader.TileMode.CLAMP
                    )
            }
        }
        paint.setShader(fillGradient)
        // The stroke width is reset so it does not enlarge the filled shape.
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, cornerRadiusInner, cornerRadiusInner, paint)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Selection changes the drawing mode in onDraw, so the view must be redrawn.
        invalidate()
    }

    companion object {
        private const val GRADIENT_HORIZONTAL = 0
    }
}
