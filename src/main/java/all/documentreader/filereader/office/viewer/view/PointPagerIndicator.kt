/*
 * Draws a page indicator that shows the current page as a short rounded line and every other page
 * as a dot, with sizes and colors taken from styled attributes. onMeasure sets the height to one
 * dot diameter, and onDraw takes its radius from that measured height, so the two agree.
 * setIndicatorCount requests a new layout, while assigning currentIndex does not redraw by itself.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.base.GradientStyleable

class PointPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var unselectedColor: Int = Color.GRAY
    private var selectedColor: Int = Color.BLUE
    var indicatorCount = 5
        /**
         * The setter gets a different JVM name so it does not clash with the explicit
         * setIndicatorCount method below.
         */
        @JvmName("assignIndicatorCount") set
    var currentIndex = 0
    private var dotRadius: Int = 10 // 点的半径
    private var lineLength: Int = 40 // 线的长度
    private var lineGap: Int = 10 // 线和点之间的间距
    private var dotSpacing = 20

    init {
        paint.isDither = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.FILL // 只填充，不绘制边框
        val array = context.obtainStyledAttributes(attrs, GradientStyleable.PointPagerIndicator)
        dotRadius = array.getDimensionPixelSize(2, 10)
        // The attribute is the line's total length including one dot diameter: 40px with radius 10
        // leaves 20. A missing attribute (0) gives -20, which falls back to four radii.
        lineLength = array.getDimensionPixelSize(5, 0) - dotRadius * 2
        if (lineLength <= 0) {
            lineLength = dotRadius * 4
        }
        dotSpacing = array.getDimensionPixelSize(1, 20)
        unselectedColor = array.getColor(6, Color.GRAY)
        selectedColor = array.getColor(3, Color.BLUE)
        indicatorCount = array.getInt(0, 5)
        lineGap = array.getDimensionPixelSize(4, 10)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = measuredHeight / 2f
        // With round caps, a stroke one diameter wide turns each drawPoint into a full dot and
        // gives each line rounded ends that reach one radius past its endpoints.
        paint.strokeWidth = radius * 2
        var startX = radius

        // 绘制当前页码前的点
        if (currentIndex == indicatorCount - 1) {
            for (i in 0 until indicatorCount) {
                if (i < indicatorCount - 1) {
                    paint.color = unselectedColor
                    startX = radius + i * (dotSpacing + radius * 2)
                    canvas.drawPoint(startX, radius, paint)
                } else {
                    startX += lineGap + radius * 2
                    paint.color = selectedColor
                    canvas.drawLine(startX, radius, startX + lineLength, radius, paint)
                }
            }
        } else {
            for (i in 0 until indicatorCount) {
                paint.color = if (i == currentIndex) selectedColor else unselectedColor
                if (i == currentIndex) {
                    // 绘制当前页码对应的线
                    canvas.drawLine(startX, radius, startX + lineLength, radius, paint)
                    startX += (lineLength + lineGap)
                } else {
                    // 绘制其他页码对应的点
                    canvas.drawPoint(startX, radius, paint)
                    startX += dotSpacing
                }
                // Every slot also moves on by one diameter, so the next item starts clear of the
                // rounded ends.
                startX += (radius * 2)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The line, its gap and one dot
        val currentLineWidth = lineLength + lineGap + (dotRadius * 2)

        // Add the spacing between other points
        val middleDotWidth = (indicatorCount - 2) * (dotSpacing)

        // Add the diameters of the other points
        val totalWidth = currentLineWidth + middleDotWidth + (indicatorCount - 1) * (dotRadius * 2)

        // Use the diameter of the point to determine the height of the control
        val measuredHeight = dotRadius * 2
        setMeasuredDimension(totalWidth, measuredHeight)
    }

    fun setIndicatorCount(count: Int) {
        if (indicatorCount == count) return
        indicatorCount = count
        requestLayout()
    }
}
