package fileops

import android.content.Context
import java.io.File

/** File operations of the rename dialogs. */
object CollectionUtils {
    /**
     * Renames [source] to [name] in the same folder: the rename dialog moves the file's record to
     * the new name, so the old file does not stay. False when the source is gone, the name is taken
     * or the rename fails.
     */
    @JvmStatic
    fun saveCopy(context: Context, name: String, source: File): Boolean {
        if (!source.exists()) return false
        val target = File(source.parentFile, name)
        if (target.exists()) return false
        return source.renameTo(target)
    }
}
