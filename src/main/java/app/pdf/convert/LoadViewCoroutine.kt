/*
 * Opens the PDF stored under the activity's title, copying a default file into place when the
 * stored one is missing or empty. If no path results, it ends loading and shows the conversion
 * guide.
 */
package app.pdf.convert

import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import android.text.TextUtils
import app.filedata.FileManagerRepo
import java.io.File

class LoadViewCoroutine(
    val activity: PDFToBeldeRaActivity,
    val filePath: String,
) {
    suspend fun loadView() {
        var fullPath: String? = FileManagerRepo.getInstance(activity).getFilePath(activity.pdfTitle)
        // Fall back to a fresh copy when the stored file is missing or empty
        if (!File(fullPath).exists() || (File(fullPath).length() <= 0)) {
            fullPath =
                FileManagerRepo.getInstance(activity).copyDefaultFile(activity.pdfTitle)
        }

        // Covers both a null and an empty path returned by the copy.
        if (!TextUtils.isEmpty(fullPath)) {
            activity.openPdfView(fullPath!!, filePath)
        } else {
            activity.hideLoading()
            activity.onPdfLoaded(false)
            activity.showConvertGuide()
        }
    }
}
