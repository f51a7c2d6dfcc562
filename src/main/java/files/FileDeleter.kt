package files

import android.content.Context
import java.io.File

/** Deletes and renames files on the device's storage, and the extensions the viewers open. */
object FileDeleter {
    @JvmField val pdfExtensions = listOf("pdf")
    @JvmField val docExtensions = listOf("doc", "docx", "dot", "dotx", "dotm", "txt", "rtf")
    @JvmField val xlsExtensions = listOf("xls", "xlsx", "xlt", "xltx", "xlsm", "xltm", "csv")
    @JvmField val pptExtensions = listOf("ppt", "pptx", "pot", "pptm", "potx", "potm")
    /** The storage-permission poll (PermissionCheckTask) and its timer, while it runs. */
    @JvmField var timer: java.util.Timer? = null
    @JvmField var timerTask: java.util.TimerTask? = null
    @JvmField val imageExtensions = listOf("jpg", "jpeg", "jpe", "jps", "png", "webp", "bmp", "gif")

    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    @JvmStatic
    fun delete(context: Context, file: File): Boolean {
        if (file.isDirectory) file.listFiles()?.forEach { delete(context, it) }
        return file.delete() || !file.exists()
    }

    @JvmStatic
    fun deleteFile(context: Context, file: File): Boolean = delete(context, file)

    /** Renames [file] within its folder; false when the name is taken or the rename fails. */
    @JvmStatic
    fun renameFile(context: Context, file: File, newName: String): Boolean {
        val target = File(file.parentFile, newName)
        if (target.exists() || !file.exists()) return false
        return file.renameTo(target)
    }
}
