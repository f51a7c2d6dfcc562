package app.pdfcore

import android.content.Context
import lib.pdfeditor.ZjPDFCore

/** Opens the PDF core on a file and reports its failures. */
object PdfCoreUtils {
    /** The core for [path], or null when the file can't be opened (the failure is reported). */
    @JvmStatic
    fun openCore(context: Context, path: String): ZjPDFCore? = try {
        ZjPDFCore(context, path)
    } catch (e: Exception) {
        reportError("openCore", e)
        null
    }

    @JvmStatic
    fun reportError(tag: String, error: Throwable) = app.errors.AppHelper.logException(tag, error)
}
