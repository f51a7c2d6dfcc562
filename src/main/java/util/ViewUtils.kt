package util

import android.view.View
import app.tasks4.setThrottledClickListener

/** Click binding of the list rows: [action] runs on a click, and a second click within 600 ms is ignored. */
object ViewUtils {
    @JvmStatic
    fun setThrottledClick(view: View, action: (View) -> Unit) = view.setThrottledClickListener(600L, action)
}
