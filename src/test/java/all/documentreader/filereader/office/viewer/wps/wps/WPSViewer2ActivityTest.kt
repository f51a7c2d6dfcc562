package all.documentreader.filereader.office.viewer.wps.wps

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import android.content.Intent
import app.core2.AppHelper
import app.wps.viewer.ActivityViewerCallback
import all.documentreader.filereader.office.viewer.wps.layOut
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import all.documentreader.filereader.office.viewer.wps.testDir
import java.io.File

/**
 * The office viewer, opened as the file lists open a document (the path on the launcher's hidden
 * key). Its start ends in the app's integrity check on this unsigned build, so each test starts it
 * up to the check and then drives what the screen does once shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class WPSViewer2ActivityTest {
    private val dir = testDir()
    @get:Rule val exitTrap = ExitTrap()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun start(file: File): WPSViewer2Activity {
        ShadowEnvironment.addExternalDir("storage")
        val intent = Intent(app, WPSViewer2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        val controller = Robolectric.buildActivity(WPSViewer2Activity::class.java, intent)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        return controller.get()
    }

    /**
     * The bundled-sample test (FileManagerRepo.isDefaultFile) compares with a hidden prefix that
     * matches every path, so the screen's own open copies from the assets; a user's file reaches
     * the engine as RealOpenFileCoroutine hands it on when that test says no.
     */
    private fun open(file: File): WPSViewer2Activity = start(file).also {
        it.documentView = ActivityViewerCallback(it)
        it.documentView!!.openFile(file.path)
        layOut(it)
    }

    private fun shownText(activity: WPSViewer2Activity): String =
        activity.documentView?.session?.shownPages?.joinToString("\n") ?: ""

    @Test
    fun docxTextShowsAndSearchFindsAWord() {
        val file = File(dir, "notes.docx")
        XWPFDocument().use { doc ->
            doc.createParagraph().createRun().setText("alpha bravo charlie")
            file.outputStream().use { doc.write(it) }
        }
        val activity = open(file)
        assertTrue(awaitMain { shownText(activity).contains("bravo") })

        val search = activity.searchHelper!!
        search.searchInput!!.setText("charlie")
        search.performSearch(false)
        assertTrue(awaitMain { activity.documentView!!.session.finder.hits.isNotEmpty() })
    }

    @Test
    fun xlsxSheetShowsItsCells() {
        val file = File(dir, "sums.xlsx")
        XSSFWorkbook().use { book ->
            book.createSheet("One").createRow(0).createCell(0).setCellValue("delta")
            file.outputStream().use { book.write(it) }
        }
        val activity = open(file)
        assertTrue(awaitMain { shownText(activity).contains("delta") })
    }

    @Test
    fun listFileTakenForTheMissingSampleShowsOpenFailed() {
        val file = File(dir, "plain.docx")
        XWPFDocument().use { doc -> file.outputStream().use { doc.write(it) } }
        val activity = start(file).also { it.onReadyToShow() }
        assertTrue(awaitMain { activity.openFailedDialog != null })
    }
}
