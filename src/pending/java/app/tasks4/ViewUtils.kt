package app.tasks4

import android.view.View

/** Click binding for the app's views: each runs [action] and ignores clicks that come within the interval of the last. */
object ViewUtils {

    @JvmStatic
    fun setThrottledClick(view: View, interval: Long, action: (View) -> Any?) =
        view.setThrottledClickListener(interval) { action(it) }

    @JvmStatic
    fun setThrottledClickListener(view: View, interval: Long, action: (View) -> Any?) = setThrottledClick(view, interval, action)

    @JvmStatic
    fun setDebouncedClick(view: View, interval: Long, action: (View) -> Any?) = setThrottledClick(view, interval, action)

    @JvmStatic
    fun setDelayedClick(view: View, interval: Long, action: (View) -> Any?) = setThrottledClick(view, interval, action)

    @JvmStatic
    fun setOnThrottledClick(view: View, interval: Long, action: (View) -> Any?) = setThrottledClick(view, interval, action)

    @JvmStatic
    fun setOnSingleClickListener(view: View, interval: Long, action: (View) -> Any?) = setThrottledClick(view, interval, action)

    @JvmStatic
    fun setClickAction(view: View, action: (View) -> Any?) = setThrottledClick(view, 600L, action)

    @JvmStatic
    fun setClickListener(view: View, action: (View) -> Any?) = setThrottledClick(view, 600L, action)

    @JvmStatic
    fun setOnClickAction(view: View, action: (View) -> Any?) = setThrottledClick(view, 600L, action)

    @JvmStatic
    fun bindClick(view: View, action: (View) -> Any?) = setThrottledClick(view, 600L, action)

    @JvmStatic
    fun attachClick(view: View, action: (View) -> Any?) = setThrottledClick(view, 600L, action)
}
