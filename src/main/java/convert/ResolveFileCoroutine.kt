package convert

import android.content.Context
import java.io.File

/**
 * The file the office engine reads for [path]. The engine stand-in reads the formats it knows from
 * their own files, so the path itself is handed back while the file is there; null when it is gone.
 */
class ResolveFileCoroutine(private val context: Context, private val path: String) {
    fun run(): String? = path.takeIf { File(it).isFile }
}
