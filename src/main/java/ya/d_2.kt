package ya

import android.content.Context
import android.os.Environment
import java.io.File

/** Storage volumes. */
object d_2 {
    /** Root path of the removable storage (SD card), or null when the device has none mounted. */
    @JvmStatic
    fun y(context: Context): String? {
        val dirs = context.getExternalFilesDirs(null)
        for (dir in dirs) {
            if (dir == null || !Environment.isExternalStorageRemovable(dir)) continue
            // .../Android/data/<package>/files: the volume's root stands above "Android".
            var root: File? = dir
            while (root != null && root.name != "Android") root = root.parentFile
            return root?.parent
        }
        return null
    }
}
