package app.util

import android.util.Log
import java.io.Closeable
import java.io.InputStream

/** Stream helpers: read a whole stream as text, close without throwing. */
object StreamUtils {
    /** The rest of [input] as UTF-8 text. */
    @JvmStatic
    fun readString(input: InputStream): String = input.bufferedReader(Charsets.UTF_8).readText()

    /** Closes [closeable] if there is one; a failure is logged with [message], not thrown. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?, message: String) {
        if (closeable == null) return
        try {
            closeable.close()
        } catch (e: Exception) {
            Log.e("StreamUtils", message, e)
        }
    }
}
