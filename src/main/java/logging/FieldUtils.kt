package logging

import android.util.Log

/** The PDF text editor's debug log. */
object FieldUtils {
    @JvmStatic
    fun log(message: String) {
        Log.d("TextEditor", message)
    }
}
