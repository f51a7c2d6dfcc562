/*
 * Walks a ViewGroup's children by index, rereading the child count on every hasNext call.
 */
package app.runner

import android.view.View
import android.view.ViewGroup

class ViewChildIterator(val parent: ViewGroup) : MutableIterator<View> {
    var index = 0

    override fun hasNext(): Boolean {
        return index < parent.getChildCount()
    }

    override fun next(): View {
        return parent.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Stepping index back means the child that shifts into the freed slot is not skipped.
        parent.removeViewAt(--index)
    }
}
