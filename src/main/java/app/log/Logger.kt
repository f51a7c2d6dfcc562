package app.log

import android.util.Log

/** Error log of the dialogs: writes [message] and the throwable to the system log. */
object Logger {
    @JvmStatic
    fun error(message: String, error: Throwable) {
        Log.e("Logger", message, error)
    }
}
