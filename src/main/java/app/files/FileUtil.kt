/*
 * Helpers for files on disk and Android content URIs, grouped in one object that keeps no state.
 * getFileName finds a display name through a chain of fallbacks: the cursor's display-name column,
 * then a ContentUriHelper lookup, then the data column, and finally the last segment of the URI
 * path. validateFileName reports problems as numeric codes instead of throwing, and deleteFile
 * removes directory trees depth first.
 */
package app.files

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import app.provider.ContentUriHelper
import java.io.File

object FileUtil {
    @JvmStatic
    fun getOrCreateFile(filePath: String): File {
        // Parent directories are created first because createNewFile throws when the parent is
        // missing, and an existing file is returned untouched.
        File(filePath).let {
            it.parentFile?.let { f -> if (!f.exists()) f.mkdirs() }
            if (!it.exists()) it.createNewFile()
            return it
        }
    }

    @JvmStatic
    fun getFileName(context: Context, uri:Uri?): String? {
        // A null uri yields an empty string, while a uri whose lookups all fail and whose path is
        // null yields null.
        if (uri == null) return ""
        var name: String? = null
        if (uri.scheme.equals("content", ignoreCase = false)) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    name = if (index == -1) null else cursor.getString(index)
                    if (name.isNullOrEmpty()) {
                        name = ContentUriHelper.getColumnValue(context, uri, OpenableColumns.DISPLAY_NAME)
                    }
                    if (name.isNullOrEmpty()) {
                        val i = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (i != -1) {
                            name = cursor.getString(i)
                        }
                        name?.let {
                            // The data column holds a full path, so only the part after the last
                            // slash is kept, e.g. "/sdcard/Download/a.pdf" becomes "a.pdf".
                            val cut = name!!.lastIndexOf('/')
                            if (cut != -1) {
                                name = name!!.substring(cut + 1)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Failures are only logged, and if no name was found by then, the path fallback
                // below still runs.
                e.printStackTrace()
            } finally {
                try {
                    cursor?.close()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        // Only null falls back to the path, so an empty name left by the cursor steps is returned
        // as is.
        if (name == null) {
            name = uri.path
            val cut = name?.lastIndexOf('/') ?: -1
            if (cut != -1) {
                name = name!!.substring(cut + 1)
            }
        }
        return name
    }

    @JvmStatic
    fun validateFileName(fileName: String): Int {
        // The result codes are 1 valid, -1 blank, -2 dot names, -4 forbidden character and -3 too
        // long, checked in that order.
        if (fileName.isBlank()) {
            return -1
        }

        if (listOf(".", "..").contains(fileName)) {
            return -2
        }

        // Characters not allowed in file names.
        listOf('"', '*', '/', ':',
            '<', '>', '?', '\\', '|', '\u007f').let {
            fileName.forEach { c ->
                if (it.contains(c)) return -4
            }
        }

        // Length is counted in UTF-8 bytes, so 128 copies of "é" make 256 bytes and return -3.
        fileName.toByteArray().let {
            if (it.size > 255) {
                return -3
            }
        }

        return 1
    }

    @JvmStatic
    fun existsWithName(file: File, newName: String): Boolean {
        // A newName equal to the file's own name returns true, since the file itself is found.
        if (!file.exists()) return false
        val parent = file.parentFile ?: return false
        if (File(parent, newName).exists()) return true
        return false
    }

    /** True when the content behind [uri] can't be opened or holds no bytes. */
    @JvmStatic
    fun isEmptyUri(context: Context, uri: Uri): Boolean = try {
        // Only one byte is read, and a null stream also counts as empty.
        context.contentResolver.openInputStream(uri)?.use { it.read() == -1 } ?: true
    } catch (e: Exception) {
        true
    }

    @JvmStatic
    fun isContentUri(uri: Uri?): Boolean {
        if (uri == null) return false
        if (uri.scheme.equals("content", ignoreCase = false)) return true
        return false
    }

    suspend fun deleteFile(file: File) {
        if (file.exists()) {
            if (file.isFile) {
                file.delete()
            } else if (file.isDirectory) {
                // Children are deleted before their directory because File.delete fails on a
                // non-empty directory, and a null listing is handled like an empty one.
                val list = file.listFiles()
                if (list == null || list.isEmpty()) {
                    file.delete()
                } else {
                    for (f in list) {
                        deleteFile(f)
                    }
                    file.delete()
                }
            }
        }
    }
}
