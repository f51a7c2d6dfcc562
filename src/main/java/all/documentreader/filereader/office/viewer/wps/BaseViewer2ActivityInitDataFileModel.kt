/*
 * Resolves the viewer's file URI to a FileItem through ProcessFileUtil; returns null when no URI
 * is set, or logs the error and returns null when the lookup throws.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import model.FileItem

private suspend fun BaseViewer2Activity.loadFileModelFromUri(): FileItem? {
    val uri = fileUri ?: return null
    return try {
        ProcessFileUtil.findFileModelFromAppDataByUri(this, uri, null).first
    } catch (t: Throwable) {
        ErrorLogger.log(t, AppHelper.decodeString("", ""))
        null
    }
}
