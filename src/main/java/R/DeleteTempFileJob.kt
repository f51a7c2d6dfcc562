/*
 * Deletes one working directory, named by a decoded string, from the app's external files
 * directory, or from internal files when there is no external directory. It returns quietly when
 * no application instance exists and ignores any error.
 */
package R

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ProApplication
import app.files.FileNameUtils
import java.io.File
import app.core2.DownloadHelper

object DeleteTempFileJob {
    @JvmStatic
    fun deleteTempFile() {
        val app = ProApplication.getInstance()
        if (app == null) {
            return
        }
        try {
            val dirName = DownloadHelper.decodeString("", "")

            var extDir: File? = null
            // getExternalFilesDir can return null when shared storage is unavailable, and only
            // then is the internal fallback used.
            val ext = app.getExternalFilesDir(null)
            if (ext != null) {
                extDir = File(ext, dirName)
            }
            if (extDir == null) {
                extDir = File(app.getFilesDir(), dirName)
            }

            if (extDir!!.exists()) {
                FileNameUtils.delete(extDir)
            }
        } catch (e: Throwable) {
        }
    }
}
