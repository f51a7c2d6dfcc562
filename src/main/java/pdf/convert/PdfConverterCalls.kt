package pdf.convert

import app.ui2.BaseActivity
import converter.PdfConverter
import java.io.File

/** Checks and the save of the PDF conversion, under the names the conversion job calls. */

/** The largest document ([pageCount] pages) the converter takes. */
private const val MAX_PAGES = 100

/** Whether a document of [pageCount] pages is within the converter's limit. */
fun PdfConverter.checkPageLimit(context: BaseActivity, pageCount: Int): Boolean = pageCount <= MAX_PAGES

/** Whether [file] is there and can be read. */
fun PdfConverter.checkFile(file: File): Boolean = file.isFile && file.canRead() && file.length() > 0

/** Saves the converted [file] as [name] in the app's folder: the saved path (empty on failure) and its code. */
suspend fun PdfConverter.saveResult(context: BaseActivity, file: File, name: String): Pair<String, Int> =
    dratetro.PdfToWordHelper.saveToLocal(context, file, name)
