package app.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** Turns a picked or captured image's Uri into a readable file path. */
object FilePathResolver {

    /**
     * A file Uri gives its path; a content Uri its MediaStore file where the provider names one,
     * else a copy of its bytes in the cache directory. Null when the Uri can't be read.
     */
    @JvmStatic
    fun resolvePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && cursor.moveToFirst()) {
                    val path = cursor.getString(column)
                    if (path != null && File(path).canRead()) return path
                }
            }
        } catch (e: Exception) {
            // Providers such as FileProvider have no DATA column: copy the bytes instead.
        }
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            val copy = File(context.cacheDir, "picked_" + System.currentTimeMillis() + ".jpg")
            input.use { source -> copy.outputStream().use { source.copyTo(it) } }
            copy.path
        } catch (e: Exception) {
            null
        }
    }
}
