package draw

/** One tap of a signature: a dot at (x, y) in its colour and pen width. */
class DotAction(val x: Float, val y: Float, val color: Int, val strokeWidth: Int)
