/*
 * Robolectric tests for the PDF page organize screen. Each test writes a real PDF with PDFBox into
 * the test folder, starts the screen with that path under EXTRA_PATH, and runs the main looper in
 * 50 ms steps until the page grid has loaded. It then taps the grid or its buttons, saves, and
 * reloads the file to check the page count and each page's media box width. PdfRepository.core and
 * PdfRepository.selectedPages are shared static state that the screens read and write, so they are
 * reset after every test.
 */
package all.documentreader.filereader.office.viewer.organize

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.testDir
import all.documentreader.filereader.office.viewer.wps.layOut
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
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
import kotlin.math.roundToInt

/**
 * The page organizer. The app holds no caller that opens it (no tool, menu or viewer
 * action starts it); the PDF viewer's organize button starts it as its companion's start() does:
 * the file path under EXTRA_PATH.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class PDFOrganizeActivityTest {
    /**
     * Folder shared by every test in this class; a file written under the same name replaces the
     * one before it.
     */
    private val dir = testDir()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Without this reset, one test's open document or chosen pages would still be in PdfRepository
     * when the next test starts its screens.
     */
    @After
    fun forgetCore() { PdfRepository.core = null; PdfRepository.selectedPages = emptyList() }

    /**
     * Writes a document of [pages] Letter pages (612 by 792 points), always under the name
     * three.pdf.
     */
    private fun pdf(pages: Int): File = pdf("three.pdf", *Array(pages) { PDRectangle.LETTER })

    private fun pdf(name: String, vararg sizes: PDRectangle): File {
        // PDFBox on Android must have its resources loaded before a document is built or saved.
        PDFBoxResourceLoader.init(app)
        val file = File(dir, name)
        // Pages are added in the order given, so page i of the saved file has sizes[i]; use closes
        // the document once it is saved.
        PDDocument().use { doc -> sizes.forEach { doc.addPage(PDPage(it)) }; doc.save(file) }
        return file
    }

    /** Opens organize on [file] and chooses the page at [position] with a long press (the size screen it starts is left). */
    private fun openAndChoose(file: File, position: Int): PDFOrganizeActivity {
        // The view holder exists only after the adapter has its pages and the list has been laid
        // out, so the wait repeats layOut on every round.
        val activity = open(file)
        val cells = activity.findViewById<RecyclerView>(R.id.rv_organize_pages)
        assertTrue(waitFor { layOut(activity); cells.findViewHolderForAdapterPosition(position) != null })
        cells.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        return activity
    }

    private fun saveGrid(activity: PDFOrganizeActivity) {
        activity.findViewById<View>(R.id.btn_organize_save).performClick()
        // The save runs off the click, so it counts as done only once the organize_saved toast has
        // appeared.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.organize_saved) })
    }

    /** The height of the thumbnail the grid shows at [position], null while none is drawn. */
    private fun thumbHeight(cells: RecyclerView, position: Int): Int? =
        ((cells.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<ImageView>(R.id.iv_organize_page)?.drawable) as? BitmapDrawable)?.bitmap?.height

    /** Runs the main looper with its clock moving (the screen waits for the file list in 50 ms steps). */
    private fun waitFor(done: () -> Boolean): Boolean = awaitMain {
        // Each round moves the looper's clock 50 ms and runs the main tasks due by then, then
        // checks [done].
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done()
    }

    private fun open(file: File): PDFOrganizeActivity {
        // An external storage folder is registered with the shadow environment before the screen
        // starts.
        ShadowEnvironment.addExternalDir("storage")
        val intent = Intent(app, PDFOrganizeActivity::class.java).putExtra(PDFOrganizeActivity.EXTRA_PATH, file.path)
        // setup() takes the activity through create, start and resume, so the grid starts loading
        // before the tests look at it.
        return Robolectric.buildActivity(PDFOrganizeActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsEveryPageInTheGridAndSaves() {
        val file = pdf(3)
        val activity = open(file)
        // The grid counts 3 only after the pages have loaded, which happens after setup returns.
        assertTrue(waitFor { activity.pageAdapter!!.itemCount == 3 })
        assertEquals("three.pdf", activity.findViewById<TextView>(R.id.tv_organize_title).text.toString())
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rv_organize_pages).adapter!!.itemCount)

        activity.findViewById<android.view.View>(R.id.btn_organize_save).performClick()
        // The test first waits for any toast, then checks that it is the saved message and not
        // some other one.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(activity.getString(R.string.organize_saved), ShadowToast.getTextOfLatestToast())
        // Saving with no edits keeps all three pages in the file.
        PDDocument.load(file).use { assertEquals(3, it.numberOfPages) }
    }

    @Test
    fun aFileThatIsNoPdfClosesTheScreen() {
        // The file has a .pdf name but plain text inside, so loading it fails.
        val activity = open(File(dir, "broken.pdf").apply { writeText("not a pdf") })
        assertTrue(waitFor { activity.isFinishing })
        assertEquals(activity.getString(R.string.pdf_open_failed), ShadowToast.getTextOfLatestToast())
        // The failed load leaves no document in PdfRepository.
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
        // The viewer's organize button starts the grid; the shadow records that intent in place of
        // starting it.
        viewer.findViewById<View>(R.id.iv_pdf_organize).performClick()
        val toGrid = shadowOf(viewer).nextStartedActivity
        assertEquals(PDFOrganizeActivity::class.java.name, toGrid.component?.className)

        // The grid is built from the viewer's own intent, and its controller is kept so that the
        // lifecycle can be driven again later.
        val gridController = Robolectric.buildActivity(PDFOrganizeActivity::class.java, toGrid).setup()
        val grid = gridController.get()
        assertTrue(waitFor { grid.pageAdapter!!.itemCount == 2 })
        val cells = grid.findViewById<RecyclerView>(R.id.rv_organize_pages)
        // Thumbnails are 240 px wide with height scaled by the page's shape: 240 × 792 / 612 =
        // 310.6, truncated to 310.
        val letterHeight = (240 * 792f / 612f).toInt()
        assertTrue(waitFor { layOut(grid); thumbHeight(cells, 1) == letterHeight })
        val second = cells.findViewHolderForAdapterPosition(1)!!.itemView

        second.performClick() // the preview, at that page
        val toPreview = shadowOf(grid).nextStartedActivity
        assertEquals(PdfOrganizePagePreviewActivity::class.java.name, toPreview.component?.className)
        // The preview is asked to start at the zero-based index of the tapped cell, 1.
        assertEquals(1, toPreview.getIntExtra(PdfOrganizePagePreviewActivity.EXTRA_START_PAGE, -1))

        second.performLongClick() // the size and colour screen, for that page
        val toSize = shadowOf(grid).nextStartedActivity
        assertEquals(PDFPageOrganizeActivity::class.java.name, toSize.component?.className)
        val sizeScreen = Robolectric.buildActivity(PDFPageOrganizeActivity::class.java, toSize).setup().get()
        // A5 is chosen through the size list's listener, then applied to the page chosen in the
        // grid.
        OnSizeClickListener(sizeScreen).invoke(PageSize.A5.ordinal)
        sizeScreen.findViewById<View>(R.id.btnApply).performClick()
        gridController.pause().stop().restart().resume() // back on the grid: its thumbnails are drawn again, page 2 at A5
        // For A5 (about 419.5 by 595.3 points) the thumbnail height is 240 × 595.3 / 419.5 ≈
        // 340.5, truncated to 340.
        assertTrue(waitFor { layOut(grid); thumbHeight(cells, 1) == (240 * PDRectangle.A5.height / PDRectangle.A5.width).toInt() })

        grid.findViewById<View>(R.id.btn_organize_save).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == grid.getString(R.string.organize_saved) })
        PDDocument.load(file).use {
            // A5 width is 148 mm × 72 / 25.4 ≈ 419.5 points, checked within 1 point; page 0 keeps
            // the Letter width of 612.
            assertEquals(148f * 72 / 25.4f, it.getPage(1).mediaBox.width, 1f)
            assertEquals(612f, it.getPage(0).mediaBox.width, 1f)
        }
    }

    @Test
    fun aBlankPageGoesAfterTheChosenPageAtItsSize() {
        // Page 1 is the only A5 page, so a blank that copies its size can be told apart from the
        // Letter pages.
        val file = pdf("four.pdf", PDRectangle.LETTER, PDRectangle.A5, PDRectangle.LETTER, PDRectangle.LETTER)
        val activity = openAndChoose(file, 1)
        activity.findViewById<View>(R.id.btn_organize_blank).performClick()
        // Four pages plus the blank gives 5 cells.
        assertTrue(waitFor { activity.pageAdapter!!.itemCount == 5 })
        saveGrid(activity)

        PDDocument.load(file).use { doc ->
            assertEquals(5, doc.numberOfPages)
            // Index 2 directly follows the chosen page at index 1, and the blank takes that page's
            // A5 size.
            val blank = doc.getPage(2)
            assertEquals(PDRectangle.A5.width, blank.mediaBox.width, 1f)
            assertEquals(PDRectangle.A5.height, blank.mediaBox.height, 1f)
            assertTrue(!blank.hasContents())
            // Widths round to 612 for Letter and 420 for A5; all the others keep their order.
            assertEquals(listOf(612, 420, 420, 612, 612), doc.pages.map { it.mediaBox.width.roundToInt() })
        }
    }

    @Test
    fun aPickedPdfsPagesGoAfterTheChosenPage() {
        val file = pdf("four.pdf", PDRectangle.LETTER, PDRectangle.LETTER, PDRectangle.LETTER, PDRectangle.LETTER)
        // The picked document has an A5 page (about 420 wide) and an A6 page (about 298 wide).
        val other = pdf("two.pdf", PDRectangle.A5, PDRectangle.A6)
        AppTestState.freshFolders() // the picked file is copied into the app's cache folder
        val activity = openAndChoose(file, 1)
        activity.findViewById<View>(R.id.btn_organize_add_file).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)
        // The shadow delivers RESULT_OK with the picked file's URI, as the system document picker
        // would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(other)))
        // Four pages plus the two picked ones gives 6.
        assertTrue(waitFor { activity.pageAdapter!!.itemCount == 6 })
        saveGrid(activity)

        // The picked A5 and A6 pages land at indices 2 and 3, right after the chosen page at index
        // 1, and the last two Letter pages move down.
        PDDocument.load(file).use { doc ->
            assertEquals(listOf(612, 612, 420, 298, 612, 612), doc.pages.map { it.mediaBox.width.roundToInt() })
        }
    }
}
