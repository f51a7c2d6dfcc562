package gradient

import android.graphics.Matrix

/** How a tiled fill is placed: its matrix, flip mode (0 none, 1 x, 2 y, 3 both), scale and offset in pixels. */
class GradientTransform(val matrix: Matrix, val flipMode: Int, val scaleX: Float, val scaleY: Float) {
    var offsetX: Int = 0
    var offsetY: Int = 0
}
