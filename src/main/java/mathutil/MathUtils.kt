package mathutil

/** Size helpers of the ad layouts. */
object MathUtils {
    /** [width] in pixels, at most [maxWidth]. */
    @JvmStatic
    fun fitWidth(width: Float, maxWidth: Int): Float = minOf(width, maxWidth.toFloat())
}
