package app.math

/** Small arithmetic helpers of the guide animations. */
object MathHelper {
    /** The value [fraction] of the way from [from] to [to], shifted by [base] - [from] (a plain lerp when [base] is [from]). */
    @JvmStatic
    fun scaleOffset(to: Float, from: Float, fraction: Float, base: Float): Float = (to - from) * fraction + base
}
