package logging

import android.util.Log

/** The ad code's debug log. */
object AdLog {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
