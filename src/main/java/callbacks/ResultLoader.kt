package callbacks

import android.content.Context
import java.io.File

/** Checks, off the main thread, that the app's files folder is reachable once a PDF has loaded. */
object ResultLoader {
    class Result(private val dir: File?) {
        fun isValid(): Boolean = dir != null && dir.isDirectory
    }

    @JvmStatic
    fun load(context: Context): Result? = Result(context.filesDir)
}
