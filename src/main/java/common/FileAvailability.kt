package common

import android.content.Context
import java.io.File

/** Whether the file a screen has open is still on the device. */
object FileAvailability {
    fun check(context: Context, path: String, title: String): Boolean {
        val file = File(path)
        return file.exists() && file.isFile
    }
}
