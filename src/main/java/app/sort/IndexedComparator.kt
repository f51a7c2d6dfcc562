package app.sort

import android.graphics.RectF

/** Puts rectangles of selected text in reading order: by top, then by left ([kind] 2). */
class IndexedComparator(private val kind: Int) : Comparator<RectF> {
    override fun compare(first: RectF, second: RectF): Int {
        val byTop = first.top.compareTo(second.top)
        return if (kind == 2 && byTop == 0) first.left.compareTo(second.left) else byTop
    }
}
