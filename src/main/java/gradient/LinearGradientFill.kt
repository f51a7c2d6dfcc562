package gradient

/** A gradient along a straight line at [angle] degrees. */
class LinearGradientFill(val angle: Float, colors: IntArray, positions: FloatArray) : GradientFill(colors, positions)
