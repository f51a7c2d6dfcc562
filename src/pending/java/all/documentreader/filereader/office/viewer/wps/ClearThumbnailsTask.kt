/*
 * Deletes the viewer activity's thumbnail directory, with everything inside it, when its path is
 * set and exists on disk.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import com.compat.dr.ll.LogUtil
import java.io.File
import util.StringDecoder

internal class ClearThumbnailsTask(private val activity: BaseViewerActivity) {
    fun run() {
        try {
            val str = activity.thumbnailPath
            if (str != null) {
                val file = File(str)
                if (file.exists()) {
                    file.deleteRecursively()
                }
            }
        } catch (e: Throwable) {
            // Any failure during deletion is logged and swallowed, so callers never see an
            // exception.
            LogUtil.log(e, StringDecoder.decode("", ""))
        }
    }
}
