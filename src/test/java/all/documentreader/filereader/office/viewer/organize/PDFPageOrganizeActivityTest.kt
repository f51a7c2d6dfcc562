package all.documentreader.filereader.office.viewer.organize

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.testDir
import android.content.Intent
import android.view.View
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import lib.pdfeditor.ZjPDFCore
import model.PageSize
import options.OnSizeClickListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import repository.PdfRepository
import java.io.File

/**
 * The page size and colour screen of the organizer, which nothing in the app opens: it
 * works on the pages chosen in the organize grid (PdfRepository), so it starts with no extras.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class PDFPageOrganizeActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun forgetCore() { PdfRepository.core = null; PdfRepository.selectedPages = emptyList() }

    @Test
    fun choosingA5ResizesTheChosenPage() {
        val activity = openOnLetterPages(2, listOf(1))
        val apply = activity.findViewById<View>(R.id.btnApply)
        assertFalse(apply.isEnabled) // the original size and colour change nothing

        OnSizeClickListener(activity).invoke(PageSize.A5.ordinal)
        assertTrue(apply.isEnabled)
        apply.performClick()
        val size = PdfRepository.core!!.getPageSize(1)!!
        assertEquals(148f * 72 / 25.4f, size.x, 1f)
        assertEquals(210f * 72 / 25.4f, size.y, 1f)
        assertEquals(612f, PdfRepository.core!!.getPageSize(0)!!.x, 1f) // the page not chosen keeps its size
        assertTrue(awaitMain { activity.findViewById<android.widget.ImageView>(R.id.ivPreview).drawable != null })
    }

    /** With several pages chosen in the grid, apply resizes every one of them, not only the lowest. */
    @Test
    fun choosingA5ResizesEveryChosenPage() {
        val activity = openOnLetterPages(3, listOf(0, 2))
        OnSizeClickListener(activity).invoke(PageSize.A5.ordinal)
        activity.findViewById<View>(R.id.btnApply).performClick()
        assertEquals(148f * 72 / 25.4f, PdfRepository.core!!.getPageSize(0)!!.x, 1f)
        assertEquals(148f * 72 / 25.4f, PdfRepository.core!!.getPageSize(2)!!.x, 1f)
        assertEquals(612f, PdfRepository.core!!.getPageSize(1)!!.x, 1f) // the page not chosen keeps its size
    }

    /** Opens the screen on a document of [count] Letter pages, with [chosen] chosen in the organize grid. */
    private fun openOnLetterPages(count: Int, chosen: List<Int>): PDFPageOrganizeActivity {
        PDFBoxResourceLoader.init(app)
        val file = File(testDir(), "letter$count.pdf")
        PDDocument().use { doc -> repeat(count) { doc.addPage(PDPage(PDRectangle.LETTER)) }; doc.save(file) }
        PdfRepository.core = ZjPDFCore(app, file.path)
        PdfRepository.selectedPages = chosen
        return Robolectric.buildActivity(PDFPageOrganizeActivity::class.java, Intent(app, PDFPageOrganizeActivity::class.java)).setup().get()
    }
}
