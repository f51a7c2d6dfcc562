package svg

import android.graphics.Canvas
import android.graphics.Paint

/** Draws the shapes of a vector picture in the canvas's current units. */
object VectorDrawer {
    /** Fills each shape with [tintColor] when set, else with its own colour, at [alpha] (0-255). */
    fun draw(canvas: Canvas, data: Svg.SvgData, tintColor: Int?, alpha: Int, paint: Paint) {
        paint.style = Paint.Style.FILL
        for (shape in data.shapes) {
            paint.color = tintColor ?: shape.color
            paint.alpha = paint.alpha * alpha / 255
            canvas.drawPath(shape.path, paint)
        }
    }
}
