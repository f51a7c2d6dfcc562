package app.fileops

import android.content.Context
import app.filedata.FileManagerRepo
import java.io.File

/** File moves of the PDF save: the app's own files live in FileManagerRepo's folder. */
object FileUtils {
    @JvmStatic
    fun deleteFile(context: Context, file: File): Boolean = !file.exists() || file.delete()

    /** Moves [source] over the app's file [name]; false when it could not. */
    @JvmStatic
    fun moveTo(context: Context, name: String, source: File): Boolean {
        val target = File(FileManagerRepo.getInstance(context).getFilePath(name))
        target.parentFile?.mkdirs()
        if (source.renameTo(target)) return true
        val temp = File(target.parentFile, target.name + ".tmp")
        return try {
            source.copyTo(temp, overwrite = true)
            if (!temp.renameTo(target)) {
                temp.delete()
                return false
            }
            source.delete()
            true
        } catch (e: java.io.IOException) {
            temp.delete()
            false
        }
    }
}
