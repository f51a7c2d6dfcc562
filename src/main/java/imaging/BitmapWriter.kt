package imaging

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Saves processed pages as JPEG files. */
object BitmapWriter {
    /** Writes [bitmap] to [path]; false when the file can't be written. */
    @JvmStatic
    fun write(bitmap: Bitmap, path: String): Boolean = try {
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
