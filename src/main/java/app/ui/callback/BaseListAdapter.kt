package app.ui.callback

import android.os.SystemClock
import android.view.View

/**
 * A click listener that takes one click and ignores the clicks that follow within 600 ms (a double
 * tap on a list row). [viewType] holds the time of the last click it took.
 */
abstract class BaseListAdapter : View.OnClickListener {
    var viewType: Long = 0L

    abstract fun onThrottledClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - viewType < 600L) return
        viewType = now
        onThrottledClick(v)
    }
}
