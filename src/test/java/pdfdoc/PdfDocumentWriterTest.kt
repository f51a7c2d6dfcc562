/*
 * Builds PDFs with PdfDocumentWriter and reads them back with PDFBox to check the page count and
 * page sizes. Each page gets a PdfPageContent that draws one ImageDrawable over the whole page and
 * is closed before the page is added to the writer. A second test checks how ImageDrawable fits an
 * image into a box.
 */
package pdfdoc

import android.graphics.Bitmap
import android.graphics.Color
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import pdfgeom.PageSize
import pdfimage.ImageDrawable
import pdfmode.ImageScaleMode
import pdfnames.PdfPageSize
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** Images become a PDF with one page each, in the order the pages were added, at each page's size. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfDocumentWriterTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A solid red JPEG of the given size, so any decoding problem would show as a bad image rather
     * than as missing content.
     */
    private fun jpeg(width: Int, height: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
    }

    @Test
    fun eachImageBecomesOnePage() {
        val writer = PdfDocumentWriter()
        val upright = PageSize.STANDARD
        // Width and height swapped give the landscape form of the standard page.
        val landscape = PageSize(upright.height, upright.width, 0)
        for ((size, image) in listOf(upright to jpeg(30, 40), landscape to jpeg(40, 30), upright to jpeg(10, 10))) {
            val page = PdfPage(size)
            // The content is closed by use before addPage, so the page is complete when the writer
            // takes it.
            PdfPageContent(writer, page).use {
                it.drawImage(ImageDrawable(writer, ByteArrayInputStream(image), PdfPageSize.JPEG, 30, 40, ImageScaleMode.FIT), 0f, 0f, size.width, size.height)
            }
            writer.addPage(page)
        }
        val file = folder.newFile("out.pdf")
        writer.writeTo(file)

        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication())
        PDDocument.load(file).use { doc ->
            assertEquals(3, doc.numberOfPages)
            // Page 1 is the landscape one: the standard page is 595 by 842 points, swapped here,
            // within one point of rounding.
            assertEquals(842f, doc.getPage(1).mediaBox.width, 1f)
            assertEquals(595f, doc.getPage(1).mediaBox.height, 1f)
        }
    }

    @Test
    fun fitKeepsTheImageAspectCentred() {
        val image = ImageDrawable(PdfDocumentWriter(), ByteArrayInputStream(jpeg(2, 1)), PdfPageSize.JPEG, 200, 100, ImageScaleMode.FIT)
        // Fitting a 2:1 image into a 100 by 100 box gives 100 by 50, centred with (100 - 50) / 2 =
        // 25 left above it.
        val box = image.bounds(0f, 0f, 100f, 100f)
        assertEquals(25f, box.top, 0.01f)
        assertEquals(100f, box.width(), 0.01f)
        assertEquals(50f, box.height(), 0.01f)
    }
}
