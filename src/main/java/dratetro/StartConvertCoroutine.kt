/*
 * Makes sure the shared PdfToWordHelper.converter exists, then runs checkPdfPassword with it on
 * Dispatchers.IO. The result is null rather than Unit only if converter is null when let reads it
 * again.
 */
package dratetro

import app.ui2.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FileItem
import pdf.convert.checkPdfPassword
import pdf.convert.PdfToWordConverter
import dratetro.PdfToWordHelper.converter

class StartConvertCoroutine(
    private val context: BaseActivity,
    private val file: FileItem,
    private val callback: PdfToWordHelper.ConvertListener
) {
    suspend operator fun invoke(): Unit? {
        if (converter == null) converter = PdfToWordConverter()
        return converter?.let {
            withContext(Dispatchers.IO) { checkPdfPassword(context, file, it, callback) }
        }
    }
}
