package all.documentreader.filereader.office.viewer.organize

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.testDir
import all.documentreader.filereader.office.viewer.wps.layOut
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.content.Intent
import android.view.View
import app.core2.AppHelper
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import model.PageSize
import options.OnSizeClickListener
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import repository.PdfRepository
import java.io.File
import java.time.Duration

/**
 * The page organizer. The first commit holds no caller that opens it (no tool, menu or viewer
 * action starts it); the PDF viewer's organize button starts it as its companion's start() does:
 * the file path under EXTRA_PATH.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class PDFOrganizeActivityTest {
    private val dir = testDir()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun forgetCore() { PdfRepository.core = null; PdfRepository.selectedPages = emptyList() }

    private fun pdf(pages: Int): File {
        PDFBoxResourceLoader.init(app)
        val file = File(dir, "three.pdf")
        PDDocument().use { doc -> repeat(pages) { doc.addPage(PDPage()) }; doc.save(file) }
        return file
    }

    /** Runs the main looper with its clock moving (the screen waits for the file list in 50 ms steps). */
    private fun waitFor(done: () -> Boolean): Boolean = awaitMain {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done()
    }

    private fun open(file: File): PDFOrganizeActivity {
        ShadowEnvironment.addExternalDir("storage")
        val intent = Intent(app, PDFOrganizeActivity::class.java).putExtra(PDFOrganizeActivity.EXTRA_PATH, file.path)
        return Robolectric.buildActivity(PDFOrganizeActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsEveryPageInTheGridAndSaves() {
        val file = pdf(3)
        val activity = open(file)
        assertTrue(waitFor { activity.pageAdapter!!.itemCount == 3 })
        assertEquals("three.pdf", activity.findViewById<TextView>(R.id.tv_organize_title).text.toString())
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rv_organize_pages).adapter!!.itemCount)

        activity.findViewById<android.view.View>(R.id.btn_organize_save).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(activity.getString(R.string.organize_saved), ShadowToast.getTextOfLatestToast())
        PDDocument.load(file).use { assertEquals(3, it.numberOfPages) }
    }

    @Test
    fun aFileThatIsNoPdfClosesTheScreen() {
        val activity = open(File(dir, "broken.pdf").apply { writeText("not a pdf") })
        assertTrue(waitFor { activity.isFinishing })
        assertEquals(activity.getString(R.string.pdf_open_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(null, PdfRepository.core)
    }

    @Test
    fun theViewerOpensOrganizeWhosePagesOpenThePreviewAndTheSizeScreenAndTheResizeIsSaved() {
        PDFBoxResourceLoader.init(app)
        val file = File(dir, "letter.pdf")
        PDDocument().use { doc -> repeat(2) { doc.addPage(PDPage(PDRectangle.LETTER)) }; doc.save(file) }
        ShadowEnvironment.addExternalDir("storage")
        val viewerIntent = Intent(app, JaldeTro2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        val viewer = Robolectric.buildActivity(JaldeTro2Activity::class.java, viewerIntent).setup().get()
        viewer.findViewById<View>(R.id.iv_pdf_organize).performClick()
        val toGrid = shadowOf(viewer).nextStartedActivity
        assertEquals(PDFOrganizeActivity::class.java.name, toGrid.component?.className)

        val grid = Robolectric.buildActivity(PDFOrganizeActivity::class.java, toGrid).setup().get()
        assertTrue(waitFor { grid.pageAdapter!!.itemCount == 2 })
        val cells = grid.findViewById<RecyclerView>(R.id.rv_organize_pages)
        assertTrue(waitFor { layOut(grid); cells.findViewHolderForAdapterPosition(1) != null })
        val second = cells.findViewHolderForAdapterPosition(1)!!.itemView

        second.performClick() // the preview, at that page
        val toPreview = shadowOf(grid).nextStartedActivity
        assertEquals(PdfOrganizePagePreviewActivity::class.java.name, toPreview.component?.className)
        assertEquals(1, toPreview.getIntExtra(PdfOrganizePagePreviewActivity.EXTRA_START_PAGE, -1))

        second.performLongClick() // the size and colour screen, for that page
        val toSize = shadowOf(grid).nextStartedActivity
        assertEquals(PDFPageOrganizeActivity::class.java.name, toSize.component?.className)
        val sizeScreen = Robolectric.buildActivity(PDFPageOrganizeActivity::class.java, toSize).setup().get()
        OnSizeClickListener(sizeScreen).invoke(PageSize.A5.ordinal)
        sizeScreen.findViewById<View>(R.id.btnApply).performClick()

        grid.findViewById<View>(R.id.btn_organize_save).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == grid.getString(R.string.organize_saved) })
        PDDocument.load(file).use {
            assertEquals(148f * 72 / 25.4f, it.getPage(1).mediaBox.width, 1f)
            assertEquals(612f, it.getPage(0).mediaBox.width, 1f)
        }
    }
}
