/*
 * Checks that BlankPdfWriter.write produces a loadable PDF with the requested page count and page
 * size. It also checks that a requested count of 0 still produces one page. Each output is written
 * into a JUnit temporary folder and read back with PDFBox.
 */
package all.documentreader.filereader.office.viewer.create

import com.tom_roush.pdfbox.pdmodel.PDDocument
import lib.zj.pdfeditor.PageType
import model.ColorOption
import model.PageSettings
import model.PageSize
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A blank PDF gets the chosen number of pages in the chosen paper format, turned for landscape. */
@RunWith(RobolectricTestRunner::class)
class BlankPdfWriterTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun writesTheChosenPagesInTheChosenFormat() {
        val settings = PageSettings().apply {
            pageSize = PageSize.A5
            pageType = PageType.Grid
            colorOption = ColorOption.BLUE
        }
        // The parent folder does not exist yet and the name has no extension, so write must create
        // the path as given.
        val file = folder.root.resolve("new/blank")
        BlankPdfWriter.write(RuntimeEnvironment.getApplication(), file, settings, true, 3)

        // Page index 2 is the third and last page, so the size check covers more than the first
        // page.
        PDDocument.load(file).use { doc ->
            assertEquals(3, doc.numberOfPages)
            // A5 is 148 x 210 mm; landscape puts the long side across.
            assertEquals(210 * 72 / 25.4f, doc.getPage(2).mediaBox.width, 1f)
            // 148 mm × 72 / 25.4 ≈ 419.5 points, and the long side gives ≈ 595.3; 1 point of
            // tolerance allows for rounding.
            assertEquals(148 * 72 / 25.4f, doc.getPage(2).mediaBox.height, 1f)
        }
    }

    @Test
    fun atLeastOnePageIsWritten() {
        val file = folder.root.resolve("one")
        // Default settings, portrait, and a count of 0, which the writer raises to one page.
        BlankPdfWriter.write(RuntimeEnvironment.getApplication(), file, PageSettings(), false, 0)
        PDDocument.load(file).use { doc -> assertEquals(1, doc.numberOfPages) }
    }
}
