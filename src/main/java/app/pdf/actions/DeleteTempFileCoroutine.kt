/*
 * Recursively deletes a file or directory whose name comes from AppHelper.decodeString, under the
 * external files directory or under the internal one when external is unavailable; every exception
 * is swallowed.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.ProApplication
import app.core2.AppHelper
import java.io.File

fun deleteTempFile() {
    val context = ProApplication.getInstance() ?: return

    try {
        val decodedFileName = AppHelper.decodeString("", "")

        val baseDir = context.getExternalFilesDir(null)
            ?: context.filesDir

        val targetFile = File(baseDir, decodedFileName)
        if (targetFile.exists()) {
            targetFile.deleteRecursively()
        }
    } catch (ignored: Throwable) {
    }
}
