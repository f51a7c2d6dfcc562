/*
 * Resolves display file names from plain paths and Android URIs, classifies URIs by scheme or
 * path, and writes text to files off the main thread. getFileNameFromUri uses isContentUri to
 * decide whether to query the content resolver, and falls back to the last segment of the URI
 * path. writeStringToFile runs on the IO dispatcher and writes the bytes to a temporary file next
 * to the target before renaming it over the target.
 */
package com.zaldadex.pdfscanner.baselib.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FileUtil {

    fun getFileName(path: String?): String {
        if (path.isNullOrEmpty()) {
            return ""
        }
        // With no slash, lastIndexOf gives -1, so the whole string is returned; "a/b.pdf" gives
        // "b.pdf".
        return path.substring(path.lastIndexOf("/") + 1)
    }

    /**
     * A null URI gives an empty string, but null is returned when no source yields a name and the
     * URI has no path.
     */
    fun getFileNameFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return ""
        }
        var result: String? = null
        if (isContentUri(uri)) {
            var cursor: Cursor? = null
            try {
                // Only the first row is read; with no cursor or no row, result stays null and the
                // path fallback below supplies the name.
                cursor = context.getContentResolver().query(uri, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index != -1) {
                        result = cursor.getString(index)
                    }

                    if (result.isNullOrEmpty()) {
                        // The display name is tried first, then the DocumentFile name, then the _data
                        // column.
                        result = DocumentFile.fromSingleUri(context, uri)?.getName()
                    }

                    // Backup solution: last segment of the _data column
                    if (result.isNullOrEmpty()) {
                        val i: Int = cursor.getColumnIndex("_data")
                        if (i != -1) {
                            result = cursor.getString(i)
                        }
                        // A _data value of "/sdcard/x.pdf" becomes "x.pdf"; a value without a
                        // slash is kept whole.
                        val indexOf = result?.lastIndexOf('/') ?: -1
                        if (indexOf != -1) {
                            result = result?.substring(indexOf + 1)
                        }
                    }
                }
            } catch (e: Throwable) {
                // Query failures are only logged, so the path fallback below still runs.
                e.printStackTrace()
            } finally {
                try {
                    cursor?.close()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        // Only null triggers this fallback; an empty name found above is returned as it is.
        if (result == null) {
            var path = uri.path
            if (path != null) {
                val cut = path.lastIndexOf('/')
                if (cut != -1) {
                    path = path.substring(cut + 1)
                }
                result = path
            }
        }
        return result
    }

    fun isFileUri(uri: Uri?): Boolean {
        return if (uri != null) {
            "file".equals(uri.scheme, ignoreCase = true)
        } else false
    }

    /**
     * True when a file: URI is nested inside the path, such as a path containing
     * "/file:/storage/x.pdf".
     */
    fun hasEmbeddedFilePath(uri: Uri?): Boolean {
        return if (uri == null) {
            false
        } else uri.path?.contains("/file:/") == true
    }

    /**
     * Uses startsWith, so any scheme that begins with "content" counts.
     */
    fun isContentUri(uri: Uri?): Boolean {
        return if (uri == null) {
            false
        } else uri.scheme?.startsWith("content") == true
    }


    /**
     * Exceptions are logged and rethrown to the caller; Errors are only logged and swallowed.
     */
    suspend fun writeStringToFile(content: String, file: File) {
        withContext(Dispatchers.IO) {
            var fos: FileOutputStream? = null
            val tmp = File(file.path + ".tmp")
            try {
                file.parentFile?.let {
                    if (!it.exists()) {
                        it.mkdirs()
                    }
                }
                // The content is written to a temporary file beside it, which then takes the place
                // of the old file, so a failed write keeps the old content.
                fos = FileOutputStream(tmp, false)
                fos!!.write(content.toByteArray(Charsets.UTF_8))
                fos!!.flush()
                fos!!.close()
                // renameTo reports failure by returning false, so that case is turned into an
                // IOException here.
                if (!tmp.renameTo(file)) throw java.io.IOException("Could not replace " + file.path)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } catch (e: Error) {
                e.printStackTrace()
            } finally {
                // Closing again covers an exception thrown before the explicit close above.
                fos?.close()
                // Removes the temporary file when the write or rename failed; after a successful
                // rename nothing exists at the temporary path.
                tmp.delete()
            }
        }
    }
}
