package ext

import android.view.View

/** [action] on this view's clicks, ignoring clicks that come within [intervalMillis] of the last. */
fun View.onThrottledClick(intervalMillis: Long, action: () -> Unit) =
    clickWithDebounce(this, intervalMillis, action)
