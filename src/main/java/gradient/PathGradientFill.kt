package gradient

/** A gradient spreading out from a point of the shape; [focusIndex] names the corner or centre it starts at. */
class PathGradientFill(val focusIndex: Int, colors: IntArray, positions: FloatArray) : GradientFill(colors, positions)
