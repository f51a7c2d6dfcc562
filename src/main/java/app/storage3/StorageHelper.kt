/*
 * Finds and caches the app's own storage folders, preferring the app-specific external files dir
 * and falling back to the internal files dir. It also tests whether a path or a file URI lies
 * under either folder. Both folders are cached in fields of this singleton the first time any
 * method looks them up, and later calls reuse them. It also holds dot-prefixed extension lists per
 * document type, which addMimeTypes turns into MIME types.
 */
package app.storage3

import android.content.Context
import app.ui2.BaseActivity
import java.io.File

object StorageHelper {
    private var externalDir : File? = null
    private var internalDir : File? = null

    /**
     * Volatile, so a write made on one thread is seen by readers on other threads.
     */
    @Volatile
    @JvmField
    var dirsChecked = false

    /** The refresh task's name for a write of [dirsChecked]. */
    fun setDirsChecked(value: Boolean) {
        dirsChecked = value
    }

    /**
     * Falls back to internal storage when the external dir is null, cannot be created, or an
     * exception occurs; e.g. if mkdirs fails and the folder still does not exist, filesDir is
     * returned.
     */
    fun getStorageDir(context: Context): File {
        return try {
            if (externalDir == null) externalDir = context.getExternalFilesDir(null)
            if (externalDir == null) {
                if (internalDir == null) internalDir = context.filesDir
                internalDir ?: context.filesDir
            }
            else {
                if (!externalDir!!.exists()) externalDir!!.mkdirs()
                if (externalDir!!.exists()) externalDir!! else {
                    if (internalDir == null) internalDir = context.filesDir
                    internalDir ?: context.filesDir
                }
            }
        }
        catch (th: Throwable) {
            th.printStackTrace()
            if (internalDir == null) internalDir = context.filesDir
            internalDir ?: context.filesDir
        }
    }

    /**
     * A plain prefix test of filePath against the external dir's absolute path, then against the
     * internal one; an exception in the first check is printed and the second still runs, and the
     * result is false when neither matches.
     */
    fun isInAppDir(context: Context, filePath: String): Boolean {
        try {
            if (externalDir == null) externalDir = context.getExternalFilesDir(null)
            if (externalDir?.run {
                val canonicalPath = absolutePath
                if (canonicalPath != null) {
                    if (filePath.startsWith(canonicalPath)) return true
                }
                false
            } == true) return true
        }
        catch (th: Throwable) {
            th.printStackTrace()
        }
        try {
            if (internalDir == null) internalDir = context.filesDir
            internalDir?.run {
                val canonicalPath = absolutePath
                if (canonicalPath != null) {
                    if (filePath.startsWith(canonicalPath)) return true
                }
            }
        }
        catch (th: Throwable) {
            th.printStackTrace()
        }
        return false
    }

    fun isInAppDirUri(context: BaseActivity, fileUri: String): Boolean {
        try {
            if (externalDir == null) externalDir = context.getExternalFilesDir(null)
            if (externalDir?.run {
                val canonicalPath = "file://$this"
                if (fileUri.startsWith(canonicalPath)) return true
                false
            } == true) return true
        }
        catch (th: Throwable) {
            th.printStackTrace()
        }
        try {
            if (internalDir == null) internalDir = context.filesDir
            if (internalDir?.run {
                val canonicalPath = "file://$this"
                if (fileUri.startsWith(canonicalPath)) return true
                false
            } == true) return true
        }
        catch (th: Throwable) {
            th.printStackTrace()
        }
        return false
    }

    /**
     * Entries keep their leading dot; addMimeTypes strips it before the MIME lookup.
     */
    val pdfExtensions = arrayOf(".pdf")
    val txtExtensions = arrayOf(".txt")
    val rtfExtensions = arrayOf(".rtf")
    val wordExtensions = arrayOf(".doc", ".docx", ".dot", ".dotx", ".dotm")
    val pptExtensions = arrayOf(".ppt", ".pptx", ".pot", ".pptm", ".potx", ".potm")
    val excelExtensions = arrayOf(".xls", ".xlsx", ".xlt", ".xltx", ".xlsm", ".xltm")
    val imageExtensions = arrayOf(".jpg", ".jpeg", ".jpe", ".jps", ".png", ".webp")
}
