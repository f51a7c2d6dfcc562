/*
 * Draws a stroked background circle in backgroundColor, then an arc in progressColor that starts
 * at the top and runs clockwise for sweepAngle degrees. Colours and stroke width come from styled
 * attributes. One Paint is shared by both draws, and its colour is swapped between them.
 * sweepAngle is a plain field, so changing it does not redraw the view by itself.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.base.GradientStyleable
import app.core2.AppHelper

class CountDownProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): View(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_VALUE: Int = Color.WHITE

        @JvmField
        val DEFAULT_INDEX = 0
    }

    var progressColor = DEFAULT_VALUE
    @JvmField
    var backgroundColor = Color.parseColor(AppHelper.decodeString("", ""))
    val paint = Paint()
    val arcBounds = RectF()
    val strokeWidth: Int

    var sweepAngle: Float = 0f

    init {
        context.obtainStyledAttributes(attrs, GradientStyleable.countDownProgressView).apply {
            progressColor = getColor(1, DEFAULT_VALUE)
            backgroundColor = getColor(0, backgroundColor)
            // strokeWidth is a val assigned only here, defaulting to 0 pixels.
            strokeWidth = getDimensionPixelSize(2, 0)

            recycle()
        }
        paint.apply {
            color = progressColor
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            // The qualified name is needed because inside apply, strokeWidth would refer to the
            // Paint's own property.
            strokeWidth = this@CountDownProgressView.strokeWidth.toFloat()
            isDither = true
        }

    }

    override fun onDraw(canvas: Canvas) {
        val centerX = measuredWidth * 0.5f
        val centerY = measuredHeight * 0.5f

        val halfStroke = strokeWidth * 0.5f
        // Insetting by half the stroke keeps the arc's stroke inside the view; a 100 px view with
        // an 8 px stroke gets bounds from 4 to 96.
        arcBounds.set(
            halfStroke,
            halfStroke,
            measuredWidth - halfStroke,
            measuredHeight - halfStroke
        )

        paint.color = backgroundColor
        // The radius uses only the width, while the arc's oval follows both width and height; the
        // two coincide only in a square view.
        canvas.drawCircle(centerX,centerY, measuredWidth * 0.5f - halfStroke, paint)

        paint.color = progressColor
        canvas.let {
            it.save()
            // Rotating by -90 about the centre moves angle 0 from three o'clock to twelve, so a
            // positive sweep runs clockwise from the top.
            it.rotate(-90f, centerX, centerY)
            it.drawArc(
                arcBounds,
                0f,
                sweepAngle,
                false,
                paint
            )
            it.restore()
        }
    }
}
