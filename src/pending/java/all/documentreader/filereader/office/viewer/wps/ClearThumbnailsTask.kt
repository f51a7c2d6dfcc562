package all.documentreader.filereader.office.viewer.wps

import com.compat.dr.ll.LogUtil
import util.StringDecoder
import java.io.File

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
            LogUtil.log(e, StringDecoder.decode("", ""))
        }
    }
}
