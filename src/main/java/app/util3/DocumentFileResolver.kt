/*
 * Maps a File under external storage to a DocumentFile inside a storage-access tree whose URI is
 * stored in preferences. It walks the tree one path segment at a time and can create missing
 * directories and the final file. It returns null when no tree URI is stored, the storage path is
 * unknown, the file lies outside it, or a directory is missing and create is false.
 */
package app.util3

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import app.common.LocaleUtils
import app.common.PrefsHelper
import app.core2.AppHelper
import java.io.File

object DocumentFileResolver {

    fun findDocumentFile(context: Context, file: File, create: Boolean): DocumentFile? {
        val treeUri =
            PrefsHelper[context].get(AppHelper.decodeString("", ""))
        // An empty stored URI means no tree is available, so nothing can be resolved.
        val base: Uri? = if (treeUri.length > 0) {
            Uri.parse(treeUri)
        } else {
            null
        }
        if (base == null) return null
        var documentFile: DocumentFile? = DocumentFile.fromTreeUri(context, base)
        val externalPath: String = LocaleUtils.getExternalStoragePath(context) ?: return null
        val path = file.path
        val relativePath: String?
        relativePath = if (path.indexOf(externalPath) != -1) {
            var absolutePath = file.absolutePath
            // The first externalPath.length characters are cut off. For example, storage
            // /storage/emulated/0 and file /storage/emulated/0/Download/a.txt give
            // /Download/a.txt.
            absolutePath = absolutePath.substring(externalPath.length)
            absolutePath
        } else {
            null
        }
        if (relativePath == null) {
            Log.d(
                AppHelper.decodeString("", ""),
                AppHelper.decodeString("", "") + file.path + AppHelper.decodeString("", "") + externalPath
            )
            return null
        }
        var path1 = relativePath
        // Dropping the leading separator keeps the split from producing an empty first segment.
        if (path1.startsWith(File.separator)) {
            path1 = path1.substring(1)
        }
        val pathParts = path1.split(AppHelper.decodeString("", ""))
        // Every segment before the last is treated as a directory, and the last one as the file
        // itself.
        for (i in pathParts.indices) {
            val part = pathParts[i]
            var next: DocumentFile? = null
            if (documentFile != null) {
                // exact name first, then ignoring case
                next = documentFile.listFiles().firstOrNull { part == it.name }
                if (next == null) {
                    next = documentFile.listFiles().firstOrNull { it != null && part.equals(it.name, ignoreCase = true) }
                }
            }
            if (next != null) {
                documentFile = next
            } else {
                if (i < pathParts.size - 1) {
                    if (!create) {
                        // DIRECTORY NOT EXISTS
                        return null
                    }
                    // If createDirectory returns null, later segments find nothing, and the last
                    // step returns null because documentFile is null.
                    documentFile = documentFile?.createDirectory(pathParts[i])
                } else {
                    try {
                        return if (create && documentFile != null) {
                            // Returns the newly created file; its MIME type comes from a decoded
                            // string.
                            documentFile.createFile(AppHelper.decodeString("", ""), pathParts[i])
                        } else {
                            null
                        }
                    } catch (ex: Exception) {
                        // falls through and returns the parent directory
                    }
                }
            }
        }
        // Reached when every segment already existed, which gives the matching document, or when
        // createFile threw, which gives the parent directory.
        return documentFile
    }

}
