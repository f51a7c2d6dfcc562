package ya

import android.content.Context
import java.io.File

/** Storage roots besides the primary one. */
object StoragePaths {
    /** The root of a removable storage (SD card), or null when none is mounted. */
    @JvmStatic
    fun getExtraStoragePath(context: Context): String? {
        val dirs = try { context.getExternalFilesDirs(null) } catch (e: Throwable) { return null }
        for (i in 1 until dirs.size) {
            val path = dirs[i]?.path ?: continue
            val index = path.indexOf("/Android/data")
            if (index > 0) return path.substring(0, index)
        }
        return null
    }
}
