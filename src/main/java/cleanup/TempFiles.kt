package cleanup

import app.core.AppGlobals
import app.storage2.MediaFileSaver
import java.io.File

/** Empties the folder that conversions write their intermediate files to. */
object TempFiles {
    @JvmStatic
    fun clear() {
        val context = AppGlobals.application ?: return
        File(MediaFileSaver.getAppFolderPath(context, MediaFileSaver.cacheFolderName)).listFiles()?.forEach { it.deleteRecursively() }
    }
}
