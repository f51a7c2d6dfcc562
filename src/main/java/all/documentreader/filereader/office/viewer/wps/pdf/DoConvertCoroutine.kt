/*
 * Starts a conversion for JaldeTro2Activity. It marks the conversion as running, sets
 * StorageHelper.dirsChecked, and tells the UI on the main thread. A password selects
 * PdfToWordHelper with page count and password; otherwise StartConvertCoroutine runs on IO.
 */
package all.documentreader.filereader.office.viewer.wps.pdf

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FileItem
import dratetro.PdfToWordHelper
import dratetro.StartConvertCoroutine
import app.storage3.StorageHelper
import java.io.File

internal suspend fun JaldeTro2Activity.doConvert() {
    convertInProgress = true
    StorageHelper.dirsChecked = true


    withContext(Dispatchers.Main) {
        onConvertReady()
    }
    val file = File(path)
    val type = FileItem.FileTypeDetector.fromFile(file)
    // Password-protected documents are converted with their page count and password
    val integer = if (!password.isNullOrEmpty())
        // Without a pdfView, the page count falls back to 0.
        Pair(pdfView?.pageCount ?: 0, password ?: "")
    else null
    val listener = convertListener

    if (integer != null)
        PdfToWordHelper.convertPdf(this, type, integer, listener)
    else {
        withContext(Dispatchers.IO) { StartConvertCoroutine(this@doConvert, type, listener)() }
    }

}
