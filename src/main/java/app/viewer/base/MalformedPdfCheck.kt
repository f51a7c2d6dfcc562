/*
 * Returns true when the file cannot be opened read-only or PdfRenderer rejects it, and false when
 * the renderer opens; use closes both.
 */
package app.viewer.base

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File

class MalformedPdfCheck(val file: File) {
    suspend operator fun invoke(): Boolean {
        return try {
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
                PdfRenderer(pfd).use { }
                false
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            true
        }
    }
}
