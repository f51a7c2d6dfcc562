/*
 * Opens a three-page PDF in the viewer activity and checks both ways of jumping pages: the
 * go-to-page dialog reached from the page number, and the thumbnail grid reached from the preview
 * button. The open helper builds the file with PDFBox and resets the app folders. It then starts
 * the activity and waits until the document reports ready with three pages before laying it out.
 * Tests read the shown page from the reader's displayedViewIndex, which is zero-based. The grid
 * tests also wait for thumbnail files in the adapter's cache folder.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import all.documentreader.filereader.office.viewer.wps.testDir
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import all.documentreader.filereader.office.viewer.wps.thumbnail.adapter.ThumbnailAdapter
import app.core2.AppHelper
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The PDF viewer's page number opens the go-to-page dialog, its preview button the page grid; the page chosen there is shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class JaldeTro2ActivityPageJumpTest {
    /**
     * The page factory runs once for each of the three pages; the default PDPage is 612 × 792
     * points, and another size makes every page that size.
     */
    private fun open(page: () -> PDPage = { PDPage() }): JaldeTro2Activity {
        val app = RuntimeEnvironment.getApplication()
        PDFBoxResourceLoader.init(app)
        val file = File(testDir(), "three.pdf").also { f -> PDDocument().use { doc -> repeat(3) { doc.addPage(page()) }; doc.save(f) } }
        // Folders are reset after the file is written but before the activity starts, so no
        // thumbnails from an earlier test are left for the grid.
        AppTestState.freshFolders() // the data folder, where the grid's thumbnails are cached
        val intent = Intent(app, JaldeTro2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        val activity = Robolectric.buildActivity(JaldeTro2Activity::class.java, intent).setup().get()
        // Waiting on the page count as well as readiness means all three pages are known before
        // any jump is tried.
        assertTrue(awaitMain { activity.isDocumentReady() && activity.getPageCount() == 3 })
        layOut(activity)
        return activity
    }

    @Test
    fun pageNumberTypedInTheDialogMovesTheViewer() {
        val activity = open()
        activity.findViewById<View>(R.id.pdf_page_number).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The title and the two button labels are read in that order and compared together, so a
        // change to any one of them fails.
        assertEquals(listOf("Go to page", "OK", "Cancel"), listOf(R.id.title, R.id.btn_confirm, R.id.btn_cancel).map { dialog.findViewById<TextView>(it).text.toString() })
        dialog.findViewById<EditText>(R.id.et_name).setText("3")
        val clear = dialog.findViewById<ImageView>(R.id.btn_clear)
        // The clear button must be both visible and carry an icon once text is typed.
        assertTrue(clear.visibility == View.VISIBLE && clear.drawable != null)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()

        // The typed number is one-based and the reader's index zero-based, so "3" shows index 2.
        assertTrue(awaitMain { activity.readerView!!.displayedViewIndex == 2 })
        assertTrue(!dialog.isShowing)
    }

    /** A page number too long for an int moves nowhere; the dialog closes. */
    @Test
    fun pageNumberTooLongForAnIntLeavesThePageShown() {
        val activity = open()
        activity.findViewById<View>(R.id.pdf_page_number).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Eleven digits exceed Int.MAX_VALUE (2147483647), so the number cannot be held as an int.
        dialog.findViewById<EditText>(R.id.et_name).setText("99999999999")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()

        assertFalse(dialog.isShowing)
        // Read without waiting; the viewer is expected to still show index 0, where it opened.
        assertEquals(0, activity.readerView!!.displayedViewIndex)
    }

    @Test
    fun pageTappedInTheThumbnailGridIsShown() {
        val activity = open()
        activity.findViewById<View>(R.id.iv_pdf_preview).performClick()

        val dialog = activity.gridPreviewDialog!!
        assertTrue(dialog.isShowing)
        val grid = dialog.findViewById<RecyclerView>(R.id.rv_grid_preview)!!
        // One grid child per page, so three once the grid has laid out.
        assertTrue(awaitMain { grid.childCount == 3 })
        // the core draws each page's thumbnail into the folder the grid reads
        val thumbs = (grid.adapter as ThumbnailAdapter).pageInfo.cacheDir
        // Thumbnails are named by zero-based page index; File.length is 0 for a missing file, so
        // this one wait covers files not yet created and files still empty.
        assertTrue(awaitMain { (0..2).all { File(thumbs, "$it").length() > 0 } })

        // The third cell maps to reader index 2, and choosing it is expected to close the grid.
        grid.getChildAt(2).performClick()
        assertTrue(awaitMain { activity.readerView!!.displayedViewIndex == 2 })
        assertTrue(!dialog.isShowing)
    }

    /** Another file of the same name, elsewhere and with wide pages, shows its own thumbnails in the grid, not the first file's. */
    @Test
    fun aFileOfTheSameNameElsewhereGetsItsOwnThumbnails() {
        // Opens the grid on the given activity, waits for page 0's thumbnail and returns its
        // bytes.
        val firstThumbnail = { activity: JaldeTro2Activity ->
            activity.findViewById<View>(R.id.iv_pdf_preview).performClick()
            val grid = activity.gridPreviewDialog!!.findViewById<RecyclerView>(R.id.rv_grid_preview)!!
            val thumb = File((grid.adapter as ThumbnailAdapter).pageInfo.cacheDir, "0")
            assertTrue(awaitMain { thumb.length() > 0 })
            thumb.readBytes()
        }
        // Default pages are tall (612 × 792); the second file's pages are wide (792 × 612).
        val tall = firstThumbnail(open())
        val wide = firstThumbnail(open { PDPage(PDRectangle(792f, 612f)) })
        // Different bytes show the second grid drew its own thumbnail rather than reusing the
        // first file's.
        assertFalse(tall.contentEquals(wide))
    }
}
