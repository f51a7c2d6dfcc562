/*
 * Builds a quick document list from the media store. It runs one query on the external files
 * table, filtered by a fixed set of document MIME types, and turns each returned path into a
 * FileItem. Any Throwable is caught and printed, so callers always get a list, which may be empty
 * or partial.
 */
package androidx.appcompat.app.lf.util

import android.content.Context
import android.provider.MediaStore
import java.io.File
import model.FileItem

/** Reads the documents that the media store knows, for a first list before the storage scan ends. */
object a_2 {
    private val MIME_TYPES = listOf(
        "application/pdf", "text/plain", "application/rtf", "text/rtf",
        "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    )

    @JvmStatic
    fun b(context: Context): ArrayList<FileItem> {
        val result = ArrayList<FileItem>()
        try {
            // Forms a MIME_TYPE IN (...) clause with each entry passed through MimeTypeQuoter; no
            // selection arguments or sort order are given.
            val selection = MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                MIME_TYPES.joinToString(",", transform = MimeTypeQuoter) + ")"
            context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.Files.FileColumns.DATA), selection, null, null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows with a null path are skipped, and later so are paths that are not
                    // regular files or whose name starts with a dot.
                    val path = cursor.getString(0) ?: continue
                    val file = File(path)
                    if (file.isFile && !file.name.startsWith(".")) result.add(FileItem.fromFile(file))
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return result
    }
}
