package util

/** Sizes for placing content. */
object LayoutUtils {
    /** The offset that centres [size] scaled by [scale] in [available]: the free room divided by [divisor] (2 centres). */
    @JvmStatic
    fun centerOffset(size: Float, scale: Float, available: Float, divisor: Float): Float =
        (available - size * scale) / divisor
}
