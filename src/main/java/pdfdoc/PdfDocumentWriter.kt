package pdfdoc

import android.graphics.pdf.PdfDocument
import java.io.File

/**
 * A PDF being built from pages (callers name it `pdf.PdfDocumentWriter` and
 * `pdfdoc.PdfDocumentWriter`: one class). Pages are drawn in any order and go into the file in the
 * order they were added; [writeTo] writes them with Android's [PdfDocument].
 */
class PdfDocumentWriter {
    val pages = ArrayList<PdfPage>()

    @Synchronized
    fun addPage(page: PdfPage) {
        pages.add(page)
    }

    @Synchronized
    fun writeTo(file: File) {
        val document = PdfDocument()
        try {
            pages.forEachIndexed { index, page ->
                val info = PdfDocument.PageInfo.Builder(page.size.width.toInt(), page.size.height.toInt(), index + 1).create()
                val pdfPage = document.startPage(info)
                page.drawings.forEach { it(pdfPage.canvas) }
                document.finishPage(pdfPage)
            }
            file.outputStream().use { document.writeTo(it) }
        } finally {
            document.close()
        }
    }
}
