package all.documentreader.filereader.office.viewer.wps.dratetro

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.pages.IapTsActivity
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import androidx.appcompat.app.b.DBDataRepo
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.libconvert.b_2
import app.common.PrefsHelper
import android.view.View
import android.widget.TextView
import app.core2.AppHelper
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import dratetro.PdfToWordHelper
import kotlinx.coroutines.launch
import model.FileItem
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.wps.testDir
import java.io.File

/**
 * PDF to Word, opened as the file lists open a PDF for conversion. Its start ends in the integrity
 * checks on this unsigned build, after the PDF is handed to the page view; the test drives what follows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class PDFToBeldeRaActivityTest {
    private val dir = testDir()
    @get:Rule val exitTrap = ExitTrap()
    /** The conversion puts the .docx in the file holder: each test starts from its own. */
    @get:Rule val fresh = AppTestState.freshAppStateRule()

    /** The preferences object (and so a paid state a test set) outlives the test's application. */
    @After fun freshPrefs() = AppTestState.freshPrefs()

    private val file by lazy { pdf("report.pdf", 3) }

    private fun pdf(name: String, pages: Int): File {
        val app = RuntimeEnvironment.getApplication()
        PDFBoxResourceLoader.init(app)
        return File(dir, name).also { f ->
            PDDocument().use { doc ->
                for (n in 1..pages) {
                    val page = PDPage().also { doc.addPage(it) }
                    PDPageContentStream(doc, page).use {
                        it.beginText(); it.setFont(PDType1Font.HELVETICA, 12f); it.newLineAtOffset(72f, 700f)
                        it.showText("Page $n line 1"); it.newLineAtOffset(0f, -20f); it.showText("Page $n line 2"); it.endText()
                    }
                }
                doc.save(f)
            }
        }
    }

    private fun convert(activity: PDFToBeldeRaActivity, pdf: File) {
        val listener = PDFToBeldeRaActivity::class.java.getDeclaredField("convertListener")
            .apply { isAccessible = true }.get(activity) as PdfToWordHelper.ConvertListener
        activity.launch { PdfToWordHelper.startConvert(activity, FileItem.fromFile(pdf), Pair(3, ""), listener) }
    }

    private fun start(pdf: File = file): PDFToBeldeRaActivity {
        val app = RuntimeEnvironment.getApplication()
        AppTestState.freshFolders(app)
        val intent = Intent(app, PDFToBeldeRaActivity::class.java).putExtra(AppHelper.decodeString("", ""), pdf.path)
        val controller = Robolectric.buildActivity(PDFToBeldeRaActivity::class.java, intent)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        return controller.get()
    }

    @Test
    fun pdfShowsAndConvertAsksForPurchase() {
        val activity = start()

        assertEquals("report.pdf", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val convert = activity.findViewById<View>(R.id.vConvert)
        assertTrue(awaitMain { convert.isEnabled })
        assertEquals(3, activity.pdfView!!.pageCount)

        // billing answers unpaid: the conversion waits behind the purchase page
        convert.performClick()
        assertEquals(IapTsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** Past the purchase (which billing never grants here): the PDF's text, page by page, in a .docx. */
    @Test
    fun conversionWritesTheWordFileAndShowsTheSuccessPage() {
        val activity = start()
        convert(activity, file)
        assertTrue(awaitMain { shadowOf(activity).peekNextStartedActivity() != null })

        val paragraphs = XWPFDocument(File(activity.cacheDir, "report.docx").inputStream()).use { it.paragraphs.map { p -> p.text to p.isPageBreak } }
        assertEquals((1..3).flatMap { n -> listOf("Page $n line 1" to (n > 1), "Page $n line 2" to false) }, paragraphs)
        val success = Robolectric.buildActivity(PdfConvertSuccessActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("report.docx", success.fileNameText?.text.toString())
    }

    /** A paid user's convert (paid set by the test alone): the success page's Open opens the .docx in the Word viewer. */
    @Test
    fun theSuccessPagesOpenOpensTheWordFileInTheWordViewer() {
        val activity = start()
        val convert = activity.findViewById<View>(R.id.vConvert)
        assertTrue(awaitMain { convert.isEnabled })
        PrefsHelper.getInstance(activity).putString("iap_ps_ppil", "[\"pro\"]", false)
        convert.performClick()
        assertTrue(awaitMain { shadowOf(activity).peekNextStartedActivity() != null })
        val success = Robolectric.buildActivity(PdfConvertSuccessActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()

        success.compressButton!!.performClick() // Open: the home, then (last started) the viewer
        assertEquals(WPSViewer2Activity::class.java.name, shadowOf(success).nextStartedActivity.component!!.className)
        assertTrue(DBDataRepo.getInstance(success).findRecentFile(FileItem.fromFile(File(activity.cacheDir, "report.docx"))) != null)
    }

    /** Back on the progress dialog (a paid user's convert) ends the conversion quietly: the dialog closes, no failure dialog, no Word file. */
    @Test
    fun backDuringTheConversionEndsItQuietly() {
        val activity = start(pdf("long.pdf", 400)) // many pages: time to press Back
        exitTrap.exited = false
        val convert = activity.findViewById<View>(R.id.vConvert)
        assertTrue(awaitMain { convert.isEnabled })
        PrefsHelper.getInstance(activity).putString("iap_ps_ppil", "[\"pro\"]", false) // paid, set by the test alone
        convert.performClick()
        assertTrue(awaitMain { b_2.c(activity).converting })
        val converter = PdfToWordHelper.converter!!

        activity.progressDialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(awaitMain { !converter.running.get() })
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.progressDialog!!.isShowing)
        assertFalse(exitTrap.exited) // the failure dialog would end the run in its signature check
        assertFalse(File(activity.cacheDir, "long.docx").exists())
    }

    /** A file that is no PDF ends in the converter's failure. */
    @Test
    fun conversionOfABrokenFileEndsInTheConverterFailure() {
        val activity = start()
        exitTrap.exited = false
        convert(activity, File(dir, "broken.pdf").apply { writeText("not a pdf") })
        // the failure's dialog runs the app's signature check, which ends the run on this unsigned build
        assertTrue(exitTrap.endedByCheck { awaitMain { exitTrap.exited } })
    }
}
