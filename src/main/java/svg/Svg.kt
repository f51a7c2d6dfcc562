package svg

import android.graphics.Path

/** Vector pictures as the template editor draws them. */
object Svg {
    /** One filled shape of a picture: its outline and its own colour. */
    class Shape(val path: Path, val color: Int)

    /**
     * A vector picture: [viewBox] holds its own coordinate box (minX, minY, width, height; empty
     * when the picture has none), [shapes] its filled shapes in drawing order.
     */
    class SvgData(val viewBox: FloatArray, val shapes: List<Shape>)
}
