/*
 * Draws a small page: it fills the paper colour, draws the ruling scaled to the view, then draws a
 * frame that is red and thicker when chosen. The spacing comes from the height (step = h / 24) and
 * the margin from the width (m = w / 12), so the pattern keeps its look at any size. Every
 * property setter calls invalidate, so changing any property redraws the page.
 */
package all.documentreader.filereader.office.viewer.create

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import lib.zj.pdfeditor.PageType

/** A page of paper drawn small: its colour, its ruling, and a frame when [selected]. */
class PaperView(context: Context) : View(context) {
    var paperColor = Color.WHITE
        set(value) { field = value; invalidate() }
    var pageType = PageType.Blank
        set(value) { field = value; invalidate() }
    var chosen = false
        set(value) { field = value; invalidate() }

    private val fill = Paint()
    private val rule = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(190, 198, 210); strokeWidth = 1f }
    private val frame = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        fill.color = paperColor
        canvas.drawRect(0f, 0f, w, h, fill)
        // For a 120 × 169 px page, step is about 7.04 and m is 10.
        val step = h / 24f
        val m = w / 12f
        when (pageType) {
            PageType.Lined, PageType.NarrowLined -> {
                // Narrow lines are two thirds of a step apart, and the first line sits one spacing
                // below the top margin.
                val s = if (pageType == PageType.Lined) step else step * 2 / 3
                var y = m + s
                while (y < h - m) { canvas.drawLine(m, y, w - m, y, rule); y += s }
            }
            PageType.Grid, PageType.SmallGrid -> {
                val s = if (pageType == PageType.Grid) step else step / 2
                var y = m
                while (y <= h - m) { canvas.drawLine(m, y, w - m, y, rule); y += s }
                var x = m
                while (x <= w - m) { canvas.drawLine(x, m, x, h - m, rule); x += s }
            }
            PageType.Dotted -> {
                var y = m
                while (y <= h - m) {
                    var x = m
                    // Dots have a 1.2 px radius, are one step apart both ways, and use the ruling
                    // paint.
                    while (x <= w - m) { canvas.drawCircle(x, y, 1.2f, rule); x += step }
                    y += step
                }
            }
            PageType.Music -> {
                var top = m + step
                // Each staff's five lines are a third of a step apart, and staffs start three
                // steps apart, drawn while a staff's top plus two steps is still above the bottom
                // margin.
                while (top + step * 2 < h - m) {
                    for (i in 0 until 5) canvas.drawLine(m, top + i * step / 3, w - m, top + i * step / 3, rule)
                    top += step * 3
                }
            }
            PageType.Blank -> {}
        }
        frame.color = if (chosen) Color.rgb(229, 57, 53) else Color.rgb(189, 193, 205)
        frame.strokeWidth = if (chosen) 4f else 1.5f
        // The rectangle is inset by half the stroke width so the whole frame stays inside the
        // view.
        canvas.drawRect(frame.strokeWidth / 2, frame.strokeWidth / 2, w - frame.strokeWidth / 2, h - frame.strokeWidth / 2, frame)
    }
}
