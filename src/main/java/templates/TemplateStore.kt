package templates

import android.content.Context
import app.core2.AppHelper
import java.io.File

/** The templates that come with the app: the guide's demo template, kept in the app's assets. */
object TemplateStore {

    /** Copies the demo template's files from the assets into the files folder, once. */
    @JvmStatic
    fun prepare(context: Context) {
        val name = AppHelper.decodeString("", "")
        val target = File(File(context.filesDir, AppHelper.decodeString("", "")), name)
        val assets = context.assets
        val files = assets.list(name) ?: return
        target.mkdirs()
        for (file in files) {
            val out = File(target, file)
            if (out.exists()) continue
            try {
                assets.open(if (name.isEmpty()) file else "$name/$file").use { input ->
                    out.outputStream().use { input.copyTo(it) }
                }
            } catch (e: java.io.IOException) {
                out.delete() // a folder, not a file
            }
        }
    }
}
