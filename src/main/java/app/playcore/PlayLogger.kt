package app.playcore

import android.util.Log

/** The debug log of the in-app update code, under [tag]. */
class PlayLogger(val tag: String) {
    fun log(message: String) {
        Log.d(tag, message)
    }
}
