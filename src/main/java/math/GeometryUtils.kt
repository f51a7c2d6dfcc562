package math

import kotlin.math.sin

object GeometryUtils {
    /** The y of the point at [angle] radians and [radius] from a centre at height [centerY]. */
    @JvmStatic
    fun polarY(angle: Double, radius: Double, centerY: Float): Double = sin(angle) * radius + centerY
}
