package app.storage

import app.common.LocaleUtils
import app.common.PrefsHelper
import android.content.Context
import android.os.Environment

class StoragePermissions(val context: Context) {

    val treeUriString: String
        get() {
            val storagePath = LocaleUtils.getExternalStoragePath(context)
            return storagePath ?: ""
        }

    fun hasPersistedTreeUri(): Boolean {
        val savedUri = PrefsHelper.getInstance(context).getString("tree_uri_all_reader")
        val persistedPermissions = context.contentResolver.persistedUriPermissions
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

    companion object {
        fun isPathInside(path: String, directory: String): Boolean {
            return directory.isNotEmpty() && path.startsWith(directory, false)
        }

        fun isExternalStoragePath(path: String): Boolean {
            return path.isNotEmpty() &&
                Environment.getExternalStorageDirectory().getAbsolutePath().equals(path, true)
        }
    }
}
