/*
 * Robolectric test of the organizer's page preview. It writes a three-page PDF and puts a
 * ZjPDFCore for it straight into PdfRepository.core, then starts the preview at zero-based page 2.
 * The test waits for the one-based counter and the pager to reach that page, then taps the select
 * control twice and checks that PdfRepository.selectedPages and the adapter's selected flag follow
 * each tap.
 */
package all.documentreader.filereader.office.viewer.organize

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.testDir
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import lib.pdfeditor.ZjPDFCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import preview.PageAdapter
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import repository.PdfRepository
import java.io.File

/** The organizer's page preview (nothing in the app opens it): starts at the page its extra names; its button chooses that page, and again, unchooses it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class PdfOrganizePagePreviewActivityTest {
    /**
     * Read on each use, so it always returns the application Robolectric set up for the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The preview reads and writes these shared statics, so they are cleared before another test
     * can see them.
     */
    @After
    fun forgetCore() { PdfRepository.core = null; PdfRepository.selectedPages = emptyList() }

    @Test
    fun opensAtTheNamedPageAndChoosesAndUnchoosesIt() {
        // PDFBox needs its Android resources loaded before it writes the file.
        PDFBoxResourceLoader.init(app)
        val file = File(testDir(), "three.pdf")
        // PDPage() with no argument makes a Letter page, so all three pages are the same size.
        PDDocument().use { doc -> repeat(3) { doc.addPage(PDPage()) }; doc.save(file) }
        // The preview starts with no path of its own and reads the document from
        // PdfRepository.core.
        PdfRepository.core = ZjPDFCore(app, file.path)

        val intent = Intent(app, PdfOrganizePagePreviewActivity::class.java).putExtra(PdfOrganizePagePreviewActivity.EXTRA_START_PAGE, 2)
        val activity = Robolectric.buildActivity(PdfOrganizePagePreviewActivity::class.java, intent).setup().get()
        val counter = activity.findViewById<TextView>(R.id.tvPageCounter)
        // The counter is one-based: start index 2 shows as page "3" of "3".
        assertTrue(awaitMain { counter.text.toString() == activity.getString(R.string.page_current_total, "3", "3") })

        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        assertTrue(awaitMain { pager.adapter?.itemCount == 3 && pager.currentItem == 2 }) // the page list arrives off the main thread
        activity.findViewById<View>(R.id.rlSelect).performClick()
        // The first tap records the current pager index in the shared selection.
        assertEquals(listOf(2), PdfRepository.selectedPages)
        // Index 2 of the adapter's current list is the page that was just chosen.
        assertTrue(awaitMain { (pager.adapter as PageAdapter).currentList[2].selected }) // the list takes the choice off the main thread
        activity.findViewById<View>(R.id.rlSelect).performClick()
        // The second tap on the same page removes it, leaving the selection empty.
        assertEquals(emptyList<Int>(), PdfRepository.selectedPages)
    }
}
