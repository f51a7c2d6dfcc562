/*
 * Tracks SD-card access. A granted document-tree URI string is kept in preferences under one key
 * and checked against the content resolver's persisted URI permissions. Paths are tested against
 * the storage root that LocaleUtils reports. hasPersistedTreeUri also clears the stored string
 * once no matching permission remains, so a revoked grant is forgotten at the next check.
 */
package app.storage

import app.common.LocaleUtils
import app.common.PrefsHelper
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract

class StoragePermissions(val context: Context) {

    val treeUriString: String
        get() {
            val storagePath = LocaleUtils.getExternalStoragePath(context)
            // A null path becomes "", which isSdAvailable and getRootPath treat as no card.
            return storagePath ?: ""
        }

    fun hasPersistedTreeUri(): Boolean {
        val savedUri = PrefsHelper.getInstance(context).getString("tree_uri_all_reader")
        val persistedPermissions = context.contentResolver.persistedUriPermissions
        // The match is exact string equality between each permission's URI and the saved string.
        val hasPermission = persistedPermissions.any { permission ->
            permission.uri.toString() == savedUri
        }
        if (!hasPermission) {
            PrefsHelper.getInstance(context).putString2("tree_uri_all_reader", "", false)
        }
        return hasPermission
    }

    /** Keeps the SD-card folder that the user gave access to. */
    fun setTreeUriString(uri: String) {
        PrefsHelper.getInstance(context).putString2("tree_uri_all_reader", uri, false)
    }

    /** The SD card's root path, or "" when there is none. */
    fun getRootPath(): String = treeUriString

    fun isSdAvailable(): Boolean = treeUriString.isNotEmpty()

    fun isPathOnSd(path: String, root: String): Boolean = isPathInside(path, root)

    /**
     * The primary external storage root passes without any tree grant. Any other root passes only
     * while the stored tree URI still has a persisted permission, and this check may clear it.
     */
    fun isRootGranted(root: String): Boolean = isExternalStoragePath(root) || hasPersistedTreeUri()

    /** From Android 11 on, a folder tree is no longer asked for. */
    fun isSdRestricted(): Boolean = Build.VERSION.SDK_INT >= 30

    /** A storage volume's root tree ("XXXX-XXXX:"). */
    fun isSdTreeUri(uri: Uri): Boolean = "com.android.externalstorage.documents" == uri.authority &&
        DocumentsContract.getTreeDocumentId(uri).endsWith(":")

    fun isPrimaryTree(uri: Uri): Boolean = "com.android.externalstorage.documents" == uri.authority &&
        DocumentsContract.getTreeDocumentId(uri).contains("primary")

    fun setTree(uri: Uri) = setTreeUriString(uri.toString())

    companion object {
        fun isPathInside(path: String, directory: String): Boolean {
            // This is a case-sensitive prefix test, so an empty directory never matches. For
            // example, "/storage/1A/doc" inside "/storage/1A" gives true.
            return directory.isNotEmpty() && path.startsWith(directory, false)
        }

        fun isExternalStoragePath(path: String): Boolean {
            // The path is compared, ignoring case, with the primary external storage directory's
            // absolute path.
            return path.isNotEmpty() &&
                Environment.getExternalStorageDirectory().getAbsolutePath().equals(path, true)
        }
    }
}
