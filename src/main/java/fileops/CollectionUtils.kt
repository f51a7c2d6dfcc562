package fileops

import android.content.Context
import java.io.File

/** File operations of the rename dialogs. */
object CollectionUtils {
    /**
     * Copies [source] to a file named [name] in the same folder. False when the source is gone,
     * the name is taken or the copy fails.
     */
    @JvmStatic
    fun saveCopy(context: Context, name: String, source: File): Boolean {
        if (!source.exists()) return false
        val target = File(source.parentFile, name)
        if (target.exists()) return false
        return try {
            source.copyTo(target)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            target.delete()
            false
        }
    }
}
