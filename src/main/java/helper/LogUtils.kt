/*
 * Writes debug messages to the Android log under the caller's tag.
 */
package helper

import android.util.Log

object LogUtils {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
