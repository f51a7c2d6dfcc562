/*
 * Resolves the activity's file URI into a file item, returning null when there is no URI or when
 * loading throws.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import com.compat.dr.ll.LogUtil
import model.FileItem
import util.StringDecoder
internal class FileModelLoader(private val activity: BaseViewerActivity) {
    suspend operator fun invoke(): FileItem? {
        val uri = activity.fileUri ?: return null
        return try {
            // Only the first element of the pair returned by the loader is kept.
            ProcessFileUtil.loadFile(activity, uri, null).first
        } catch (e: Throwable) {
            LogUtil.log(e, StringDecoder.decode("", ""))
            null
        }
    }
}
