package app.files

import java.io.File

/** File helpers of the temp-file cleanup. */
object FileNameUtils {
    /** Deletes [file], a folder with all it holds; true when nothing of it is left. */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()
}
