package app.files

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

fun writeStringToFile(file: File, content: String) {
    var fos: FileOutputStream? = null
    val tmp = File(file.path + ".tmp")
    try {
        val parentFile = file.parentFile
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs()
        }
        // Any old content is replaced. The content is written to a temporary file beside it, which
        // then takes the place of the old file. Errors are only logged.
        fos = FileOutputStream(tmp, false)
        fos.write(content.toByteArray())
        fos.flush()
        fos.fd.sync()
        fos.close()
        if (!tmp.renameTo(file)) {
            file.delete()
            if (!tmp.renameTo(file)) throw IOException("Could not replace " + file.path)
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    } catch (e: java.lang.Error) {
        e.printStackTrace()
    } finally {
        fos?.close()
        tmp.delete()
    }
}
