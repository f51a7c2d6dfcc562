package uriresolver

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File

/**
 * Finds the file on the device's storage behind an opened Uri, for ProcessFileUtil, which then
 * looks the file up in the index. Each answers null when the Uri names no readable path.
 */
object DocumentPathResolver {
    /** A document of the external-storage provider ("primary:Download/a.pdf") by its id. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (!DocumentsContract.isDocumentUri(context, uri) ||
            uri.authority != "com.android.externalstorage.documents"
        ) return null
        val parts = DocumentsContract.getDocumentId(uri).split(":", limit = 2)
        if (parts.size < 2 || !parts[0].equals("primary", true)) return null
        return File(Environment.getExternalStorageDirectory(), parts[1]).path
    }
}

object UriPathResolver {
    /** A file Uri's path, or the MediaStore data column of a content Uri. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { c ->
                val column = c.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && c.moveToFirst()) c.getString(column) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}

object UriNameResolver {
    /** The path of a storage-provider document. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? = DocumentPathResolver.getPath(context, uri)

    /** The path that the Uri's provider names in its data column. */
    @JvmStatic
    fun queryPath(context: Context, uri: Uri): String? = UriPathResolver.getPath(context, uri)
}
