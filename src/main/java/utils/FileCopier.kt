package utils

import android.content.Context
import android.net.Uri
import java.io.File

/** Copies a document another app sent into the app's own folder, so it can be opened later. */
object FileCopier {
    @JvmStatic
    fun copyToLocal(context: Context, uri: Uri?, name: String?): File? {
        if (uri == null || name.isNullOrEmpty()) return null
        val dir = File(context.filesDir, "received/" + System.currentTimeMillis())
        if (!dir.exists() && !dir.mkdirs()) return null
        val target = File(dir, File(name).name)
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { src -> target.outputStream().use { src.copyTo(it) } }
        return target
    }
}
