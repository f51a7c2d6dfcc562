/*
 * Stores the resolved file's URI and path on the PDF activity. It marks the file local only when a
 * FileItem was found, and then checks access.
 */
package app.dispatch2

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.net.Uri
import app.filedata.FileItem
import java.io.File

fun JaldeTro2Activity.pdfApplyUriCoroutine(fileItem: FileItem?, file: File) {
    this@pdfApplyUriCoroutine.fileUri = Uri.fromFile(file)
    this@pdfApplyUriCoroutine.filePath = file.path
    if (fileItem != null) {
        isLocalFile = true
    }
    // Check access
    this@pdfApplyUriCoroutine.checkFileAccess()
}
