/*
 * Exposes a ViewGroup's children as a Sequence, with a fresh iterator each pass.
 */
package app.runner

import android.view.View
import android.view.ViewGroup

class ViewChildren(val parent: ViewGroup) : Sequence<View> {
    override fun iterator(): Iterator<View> {
        return ViewChildIterator(parent)
    }
}
