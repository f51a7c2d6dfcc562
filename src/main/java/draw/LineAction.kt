package draw

import android.graphics.Path

/** One stroke of a signature: its path, colour and pen width. */
class LineAction(val path: Path, val color: Int, val strokeWidth: Int)
