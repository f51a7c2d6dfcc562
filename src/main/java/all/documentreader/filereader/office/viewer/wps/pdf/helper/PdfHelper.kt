package all.documentreader.filereader.office.viewer.wps.pdf.helper

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File

/**
 * The app's document folders (root, saved files, exports, temp) and the file chores the viewers
 * and converters share: copy, hand to the media scanner, clear a PDF's page previews.
 */
class PdfHelper private constructor() {

    /** Folder of the app's own files on the shared storage. */
    fun rootPath(): String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath +
            File.separator + ROOT_DIR_NAME

    val saveDir: String get() = rootPath() + File.separator + "Saved"
    val exportRoot: String get() = rootPath() + File.separator + "Export"
    val tempDir: String get() = rootPath() + File.separator + tempDirName

    /** Hands the files to the media scanner so that other apps and the file index see them. */
    fun scanFiles(context: Context, paths: ArrayList<String>) {
        if (paths.isEmpty()) return
        MediaScannerConnection.scanFile(context.applicationContext, paths.toTypedArray(), null, null)
    }

    /** A new file written by the app: made known to the media scanner. */
    fun addFiles(context: Context, paths: ArrayList<String>) {
        scanFiles(context, paths)
    }

    /**
     * Writes the saved document [src] to [dst]; the PDF core has applied the protection when it
     * saved. Returns false when [src] is missing or the copy fails.
     */
    fun encryptFile(context: Context, src: String, dst: String): Boolean {
        val source = File(src)
        if (!source.exists()) return false
        return try {
            source.copyTo(File(dst), overwrite = true)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Deletes the page preview images cached for each PDF. */
    fun deletePdfPreviewImages(context: Context, paths: ArrayList<String>) {
        for (path in paths) {
            File(File(context.cacheDir, PREVIEW_DIR_NAME), File(path).name).deleteRecursively()
        }
    }

    companion object {
        const val tempDirName = "temp"
        private const val ROOT_DIR_NAME = "DocReader"
        private const val PREVIEW_DIR_NAME = "pdf_preview"

        @Volatile
        private var instance: PdfHelper? = null

        @JvmStatic
        fun getInstance(): PdfHelper =
            instance ?: synchronized(this) { instance ?: PdfHelper().also { instance = it } }

        /** Drops the shared instance; the next getInstance() starts afresh. */
        @JvmStatic
        fun resetState() {
            instance = null
        }

        /**
         * Copies [file] into the app's temp folder under [name] with the file's extension and
         * returns the copy's path, or "" when the copy fails.
         */
        @JvmStatic
        fun copyFile(context: Context, name: String, file: File): String {
            return try {
                val dir = File(context.filesDir, tempDirName)
                if (!dir.exists()) dir.mkdirs()
                val ext = file.extension
                val target = File(dir, if (ext.isEmpty()) name else "$name.$ext")
                file.copyTo(target, overwrite = true).absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
