package m1

import android.content.Context
import android.net.Uri
import java.io.File

/** The app's own folders, which the file index leaves out, and whether a PDF page task is running. */
object UriAccessChecker {
    @Volatile @JvmStatic var externalFilesDir: File? = null
    @Volatile @JvmStatic var filesDir: File? = null

    @Volatile @JvmStatic var isBusy = false

    /** True for a path inside the app's external or internal files folder. */
    @JvmStatic
    fun isExcluded(context: Context?, path: String): Boolean {
        if (context == null) return false
        if (externalFilesDir == null) externalFilesDir = context.getExternalFilesDir(null)
        if (filesDir == null) filesDir = context.filesDir
        val external = externalFilesDir?.absolutePath
        val internal = filesDir?.absolutePath
        return (external != null && path.startsWith(external)) || (internal != null && path.startsWith(internal))
    }

    /** True for a Uri of the app's own files: its file provider's content or a file in its folders. */
    @JvmStatic
    fun isAppFileUri(context: Context?, uri: String): Boolean {
        if (context == null) return false
        val parsed = Uri.parse(uri)
        if (parsed.scheme == "content") return parsed.authority?.startsWith(context.packageName) == true
        return isExcluded(context, parsed.path ?: uri)
    }
}
