/*
 * Draws a horizontal progress bar as a full-size rounded background with a rounded progress
 * rectangle on top. The progress is anchored to the left, or to the right for a right-to-left
 * locale. setProgress takes a percentage and redraws, and onDraw rebuilds both rectangles from the
 * current size each time.
 */
package all.documentreader.filereader.office.viewer.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.base.GradientStyleable
import app.callbacks2.MultiDispatcher
import app.core2.AppHelper

class SplashProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    View(context, attrs, defStyleAttr) {
    private val paint: Paint = Paint()
    private val backgroundColor: Int
    private val progressColor: Int
    private val cornerRadius: Float
    private val backgroundRect = RectF()
    private val progressRect = RectF()
    fun setProgress(progress: Int) {
        // The percentage is stored as a fraction: 45 becomes 0.45, which fills 90px of a 200px
        // wide view.
        this.progress = progress / 100f
        invalidate()
    }

    private var progress = 0f

    init {
        val a = context.obtainStyledAttributes(attrs, GradientStyleable.SplashProgressView)
        backgroundColor = a.getColor(0, Color.parseColor(AppHelper.decode("", "")))
        progressColor = a.getColor(2, Color.parseColor(AppHelper.decode("", "")))
        // The default radius is 4dp rounded to the nearest pixel, for example 4 × 2.75 + 0.5 =
        // 11.5, truncated to 11.
        cornerRadius = a.getDimension(
            3,
            (4 * context.resources.displayMetrics.density + 0.5).toInt().toFloat()
        )

        val orientation = a.getInt(1, 0)
        a.recycle()
        paint.isAntiAlias = true
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // The indexed assignment calls RectF.set(left, top, right, bottom), here covering the
        // whole view.
        backgroundRect[0f, 0f, width.toFloat()] = height.toFloat()
        val progressWidth = width * progress

        // The direction comes from the locale rather than the view's layout direction. From API 24
        // on, the locale is taken from MultiDispatcher.currentLocale.
        val isRtl = TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MultiDispatcher.currentLocale(context)
            } else context.resources.configuration.locale
        ) == View.LAYOUT_DIRECTION_RTL
        if (isRtl) {
            progressRect.set(width - progressWidth, 0f, width.toFloat(), height.toFloat())
        } else {
            progressRect[0f, 0f, progressWidth] = height.toFloat()
        }
        paint.color = backgroundColor
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint)
        paint.color = progressColor
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint)
    }
}
