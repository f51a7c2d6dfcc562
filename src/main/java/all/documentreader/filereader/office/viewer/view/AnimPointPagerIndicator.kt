/*
 * Draws a row of count dots. The dot at the integer part of progress is stretched into a rounded
 * bar in activeColor, and while progress is fractional the next dot is stretched as well; all
 * other dots use inactiveColor. Each dot takes a cell six dotSize wide and the view is two dotSize
 * tall. Setting progress redraws the view, and changing count re-measures it.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.base.GradientStyleable

class AnimPointPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): View(context, attrs, defStyleAttr) {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var inactiveColor = Color.GRAY
    var activeColor = Color.BLUE
    var count = 5
    var dotSize = 10
    var progress: Float = 0f
        set(value) {
            // Values outside 0..count are dropped without a redraw.
            if (value < 0 || value > count) return

            field = value
            invalidate()
        }

    init {
        paint.isDither = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL

        context.obtainStyledAttributes(attrs, GradientStyleable.animPointPagerIndicator ).let {
            // Styleable indices: 0 is count, 1 is dotSize, 2 is the active colour and 3 is the
            // inactive colour, each defaulting to the field's initial value.
            dotSize = it.getDimensionPixelSize(1,10);
            inactiveColor = it.getColor(3, Color.GRAY)
            activeColor = it.getColor(2, Color.BLUE)
            count = it.getInt(0,5)
            it.recycle()
        }


    }

    fun setIndicatorCount(count: Int) {
        if (this.count == count) return
        this.count = count
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The measure specs are overridden; for example, dotSize 10 and count 5 give 300 by 20
        // pixels.
        setMeasuredDimension(dotSize * 6 * count, dotSize * 2)
    }

    override fun onDraw(canvas: Canvas) {
        val cy = measuredHeight / 2f
        // The stroke is as thick as the view is tall, so with round caps a zero-length point
        // becomes a full-height circular dot.
        paint.strokeWidth = cy * 2
        // With height 20: cy is 10, cells are 60 wide and a fully stretched bar spans 50 including
        // its caps.
        val xInterval = cy * 6
        val sliderWidth = cy * 5
        val setProgress = progress
        val index = setProgress.toInt()
        // On whole values nextIndex is -1, so only one dot is stretched.
        val increase = setProgress != index.toFloat()
        val nextIndex = when {
            !increase -> -1
            else -> index + 1
        }

        for (i in 0 until this.count) {
            paint.color = activeColor
           if (i == index) {
              // Example: progress 1.25 with cy 10 gives dx = 0.75 * 15 = 11.25 for dot 1, a line
              // from 78.75 to 101.25 around its centre at 90, while dot 2 gets dx = 0.25 * 15 =
              // 3.75.
              val dx = (1 - (setProgress - index)) * (sliderWidth/2 - cy)
               val x1 = xInterval/2 - dx + i * xInterval
                val x2 = xInterval/2 + dx + i * xInterval
                canvas.drawLine(x1,cy,x2,cy,paint)
           } else if (i == nextIndex) {
               val dx = (1 - (nextIndex - setProgress)) * (sliderWidth/2 - cy)
               val x1 = xInterval/2 - dx + i * xInterval
               val x2 = xInterval/2 + dx + i * xInterval
               canvas.drawLine(x1,cy,x2,cy,paint)
           } else {
               paint.color = inactiveColor
               // A single point drawn with the wide round stroke appears as a dot as tall as the
               // view.
               canvas.drawPoint((xInterval/2) +  i * xInterval, cy,paint)
           }
        }
    }

}
