package storage

import android.content.Context
import android.net.Uri
import java.io.File

/** Copies a document that came as a Uri into the app's cache, so that readers can open it as a file. */
object TempFileCreator {
    /** The cached copy named [fileName], or null when the Uri can't be read. */
    @JvmStatic
    fun create(context: Context, fileName: String?, uri: Uri?): File? {
        if (uri == null) return null
        val name = fileName?.substringAfterLast('/')?.takeIf { it.isNotEmpty() } ?: (uri.lastPathSegment?.substringAfterLast('/') ?: return null)
        val file = File(context.cacheDir, name)
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file
        } catch (e: Exception) {
            app.errors.AppHelper.logException("TempFileCreator", e)
            null
        }
    }
}
