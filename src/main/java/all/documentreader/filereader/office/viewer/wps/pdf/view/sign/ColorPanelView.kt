/*
 * Draws a row of color circles spread evenly across the view's width and marks the selected one
 * with an indicator drawable. A color is picked when a touch is released over a circle. setColors
 * parses the color strings and resets the selection. onDraw computes the positions and records one
 * hit rectangle per circle, and onTouchEvent reads those rectangles on ACTION_UP, so taps only
 * register after at least one draw.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view.sign

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat

class ColorPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var colors: IntArray = intArrayOf()
    private var selectedIndex = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val indicatorDrawable: Drawable? = ContextCompat.getDrawable(this.context, 2131232105)

    private var indicatorWidth: Int =
        resources.getDimensionPixelSize(2131165757)
    private var indicatorHeight: Int =
        resources.getDimensionPixelSize(2131165737)
    private var itemSize: Int =
        resources.getDimensionPixelSize(2131165799)

    private val itemRects = ArrayList<RectF>()

    private var onColorItemClickedListener: ((Color: Int) -> Unit)? = null

    fun setOnColorItemClickedListener(listener: (Color: Int) -> Unit) {
        onColorItemClickedListener = listener
    }

    fun setItemScale(scale: Float) {
    }


    /**
     * An unparseable string makes Color.parseColor throw IllegalArgumentException. A null
     * selectedColor, or one missing from the list, selects index 0. When selectDefault is set, the
     * indicator and circle sizes come from a second set of dimension resources.
     */
    fun setColors(colors: Array<String>, selectDefault: Boolean, selectedColor: Int?) {
        this.colors =
            colors.map { Color.parseColor(it) }.toCollection(ArrayList(colors.size)).toIntArray()
        this.selectedIndex = if (selectedColor != null) {
            val index = this.colors.indexOf(selectedColor)
            if (index < 0) 0 else index
        } else {
            0
        }
        if (selectDefault) {
            indicatorWidth =
                resources.getDimensionPixelSize(2131165737)
            indicatorHeight =
                resources.getDimensionPixelSize(2131165719)
            itemSize =
                resources.getDimensionPixelSize(2131165775)
        }
        requestLayout()
        invalidate()
    }

    /**
     * Changes the highlight without calling the click listener; unknown colors and the color
     * already selected are ignored.
     */
    fun selectColor(color: Int) {
        val index = colors.indexOf(color)
        if (index < 0 || index == selectedIndex) {
            return
        }
        selectedIndex = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = colors.size
        if (count == 0) {
            return
        }
        val height = height.toFloat()
        val width = width.toFloat()
        val radius = itemSize / 2f
        // Gap between circles, chosen so the first circle touches the left edge and the last
        // touches the right edge. For example, with width 300, itemSize 40 and five colors, space
        // is (300-200)/4 = 25 and the centers fall at 20, 85, 150, 215 and 280.
        val space = if (count > 1) ((width - itemSize * count) / (count - 1)) else 0f
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL

        itemRects.clear()

        for (drawIndex in colors.indices) {
            val x = if (rtl) {
                // In RTL the order is mirrored, so index 0 takes the rightmost slot, which is 280
                // in the example.
                radius + (itemSize + space) * (count - 1 - drawIndex)
            } else {
                radius + (itemSize + space) * drawIndex
            }
            val y = height / 2f
            paint.color = colors[drawIndex]
            paint.style = Paint.Style.FILL
            canvas.drawCircle(x, y, radius, paint)

            if (drawIndex == selectedIndex) {
                indicatorDrawable?.also {
                    val w = indicatorWidth / 2f
                    val h = indicatorHeight / 2f
                    it.setBounds(
                        (x - w).toInt(),
                        (y - h).toInt(),
                        (x + w).toInt(),
                        (y + h).toInt()
                    )
                    it.draw(canvas)
                }
            }

            // Each hit area spans the full height plus half the gap on each side, so neighbouring
            // areas meet; for index 0 above it runs from -12.5 to 52.5.
            itemRects.add(RectF(x - radius - space / 2, 0f, x + radius + space / 2, height))
        }

    }

    /**
     * Only ACTION_UP selects a color, and returning true for every action keeps the view receiving
     * the whole gesture. Unlike selectColor, a tap notifies the listener even when that color is
     * already selected.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                val evX = event.x
                val evY = event.y
                itemRects.forEachIndexed { index, rectF ->
                    if (rectF.contains(evX, evY)) {
                        if (index < colors.size) {
                            selectedIndex = index
                            invalidate()
                            onColorItemClickedListener?.invoke(colors[index])
                            return true
                        }
                        return true
                    }
                }
            }
        }
        return true
    }
}
