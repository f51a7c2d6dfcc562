package svg

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import util.LayoutUtils
import kotlin.math.min

/** Draws a vector picture fitted and centred into a rectangle. */
class SvgRenderer private constructor() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Draws [data] inside [bounds]; a picture without a usable viewBox is drawn in its own units. */
    fun draw(canvas: Canvas, data: Svg.SvgData, bounds: RectF, tintColor: Int?, alpha: Int) {
        canvas.save()
        canvas.translate(bounds.left, bounds.top)
        val box = data.viewBox
        if (box.size == 4 && box[2] > 0 && box[3] > 0) {
            val scale = min(bounds.width() / box[2], bounds.height() / box[3])
            canvas.translate(
                LayoutUtils.centerOffset(box[2], scale, bounds.width(), 2F),
                LayoutUtils.centerOffset(box[3], scale, bounds.height(), 2F)
            )
            canvas.scale(scale, scale)
            canvas.translate(-box[0], -box[1])
        }
        VectorDrawer.draw(canvas, data, tintColor, alpha, paint)
        canvas.restore()
    }

    companion object {
        @JvmStatic
        val instance: SvgRenderer by lazy { SvgRenderer() }
    }
}
