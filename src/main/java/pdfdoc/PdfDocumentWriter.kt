package pdfdoc

import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import java.io.File

/**
 * A PDF being built from pages (callers name it `pdf.PdfDocumentWriter` and
 * `pdfdoc.PdfDocumentWriter`: one class). Pages are drawn in any order and go into the file in the
 * order they were added; [writeTo] writes them with the PDF core's library (pdfbox-android).
 */
class PdfDocumentWriter {
    val pages = ArrayList<PdfPage>()

    @Synchronized
    fun addPage(page: PdfPage) {
        pages.add(page)
    }

    @Synchronized
    fun writeTo(file: File) {
        PDDocument().use { document ->
            for (page in pages) {
                val pdPage = PDPage(PDRectangle(page.size.width, page.size.height))
                document.addPage(pdPage)
                PDPageContentStream(document, pdPage).use { content ->
                    for ((image, box) in page.images) {
                        val xObject = JPEGFactory.createFromByteArray(document, image.bytes)
                        // PDF's y axis starts at the bottom of the page.
                        content.drawImage(xObject, box.left, page.size.height - box.bottom, box.width(), box.height())
                    }
                }
            }
            document.save(file)
        }
    }
}
