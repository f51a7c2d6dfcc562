/*
 * Draws a slanted white band that sweeps across the view, fading from opaque at the top to
 * transparent at the bottom, clipped to a rounded rectangle. A repeating one-second linear
 * animator only triggers redraws, while onDraw reads its fraction to place the band. The animation
 * runs only after startAnimation and is cancelled when the view is detached.
 */
package all.documentreader.filereader.office.viewer.view

import androidx.core.view.ViewCompat
import app.base.GradientStyleable
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 光亮移动的view
 */
class LoopLightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = defaultValue
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val defaultValue = 0
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lightPath = Path()
    private var gradient: LinearGradient? = null
    private val clipPath = Path()

    private val lightColor= Color.WHITE
    private val lightWidth: Int
    private val cornerRadius: Int

    /**
     * The 0 to screen-width int range is never read; only the animated fraction from 0 to 1 places
     * the band, and each update just invalidates the view.
     */
    private val animator = ValueAnimator.ofInt(0, resources.displayMetrics.widthPixels).apply {
        interpolator = LinearInterpolator()
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { valueAnimator ->
            invalidate()
        }
    }

    init {
        paint.apply {
            textSize = resources.getDimension(2131100673)
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }
        lightWidth = resources.getDimensionPixelSize(2131100208)

        val typedArray = context.obtainStyledAttributes(attrs, GradientStyleable.LOOP_LIGHT_VIEW)
        // Index 0 of GradientStyleable.LOOP_LIGHT_VIEW supplies the corner radius, and its default
        // of 0 gives square clip corners.
        cornerRadius = typedArray.getDimensionPixelSize(0, 0)
        typedArray.recycle()


    }

    fun startAnimation() {
        try {
            // An animator that is already started is resumed rather than restarted. After
            // onDetachedFromWindow cancels it, isStarted is false again, so a later call starts it
            // afresh.
            if (animator.isStarted) {
                animator.resume()
            } else {
                animator.start()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            animator?.cancel()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.clipPath(clipPath)
        paint.color = Color.WHITE
        var tmp = animator.animatedFraction
        // Layout direction 1 is RTL, where the fraction is mirrored so the band sweeps from right
        // to left.
        if (ViewCompat.getLayoutDirection(this) == 1) {
            tmp = (1 - tmp)
        }
        val offset = tmp * measuredWidth
        val lightW = lightWidth.toFloat()
        // The band is a parallelogram leaning left: with width 300, fraction 0.5 and lightWidth
        // 20, offset is 150, so the top edge spans 150 to 170 and the bottom edge spans 130 to
        // 150.
        lightPath.apply {
            rewind()
            moveTo(offset, 0f)
            lineTo(offset + lightW, 0f)
            lineTo(offset, measuredHeight.toFloat())
            lineTo(offset - lightW, measuredHeight.toFloat())
            close()
        }

        // The gradient is built once from the size measured at the first draw, so later size
        // changes keep the original gradient span.
        if (gradient == null) {
            gradient = LinearGradient(
                measuredWidth / 2F,
                0F,
                measuredWidth / 2f,
                measuredHeight.toFloat(),
                intArrayOf(lightColor, 0),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
            paint.shader = gradient
        }
        canvas.drawPath(lightPath, paint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        clipPath.apply {
            reset()
            addRoundRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
        }
    }
}
