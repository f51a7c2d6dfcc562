package app.files

import java.io.File
import java.io.FileOutputStream

fun writeStringToFile(file: File, content: String) {
    var fos: FileOutputStream? = null
    try {
        val parentFile = file.parentFile
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs()
        }
        // Any old content is replaced. The file is recreated empty, so append mode writes from the
        // start. Errors are only logged.
        file.delete()
        file.createNewFile()
        fos = FileOutputStream(file, true)
        fos.write(content.toByteArray())
        fos.flush()
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    } catch (e: java.lang.Error) {
        e.printStackTrace()
    } finally {
        fos?.close()
    }
}
