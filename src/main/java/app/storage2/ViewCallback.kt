/*
 * Wraps a lambda as a BaseListAdapter with viewType 0 that forwards throttled clicks to it.
 */
package app.storage2

import android.view.View
import app.ui.callback.BaseListAdapter

class ViewCallback(val callback: (View) -> Unit) : BaseListAdapter() {
    init {
        viewType = 0L
    }

    override fun onThrottledClick(v: View) = callback(v)
}
