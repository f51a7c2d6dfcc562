package app.callbacks2

object FloatMath {
    /** The point [fraction] of the way from [start] to [end], moved by [offset] - [start]. */
    @JvmStatic
    fun mix(end: Float, start: Float, fraction: Float, offset: Float): Float = (end - start) * fraction + offset
}
