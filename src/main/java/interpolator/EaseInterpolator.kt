package interpolator

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.cos

/** Eases in and out: slow at both ends of the animation, fastest in the middle. */
class EaseInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = ((1 - cos(PI * input)) / 2).toFloat()
}
