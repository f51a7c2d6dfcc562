package all.documentreader.filereader.office.viewer.wps.dratetro

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.IapTsActivity
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.core2.AppHelper
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import dratetro.PdfToWordHelper
import kotlinx.coroutines.launch
import model.FileItem
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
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

    private val file by lazy {
        val app = RuntimeEnvironment.getApplication()
        PDFBoxResourceLoader.init(app)
        File(dir, "report.pdf").also { f -> PDDocument().use { doc -> repeat(3) { doc.addPage(PDPage()) }; doc.save(f) } }
    }

    private fun start(): PDFToBeldeRaActivity {
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.addExternalDir("storage")
        val intent = Intent(app, PDFToBeldeRaActivity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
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

    /** Past the purchase (which billing never grants here) the converter stand-in has no engine. */
    @Test
    fun conversionEndsInTheConverterFailure() {
        val activity = start()
        exitTrap.exited = false
        val listener = PDFToBeldeRaActivity::class.java.getDeclaredField("convertListener")
            .apply { isAccessible = true }.get(activity) as PdfToWordHelper.ConvertListener
        activity.launch { PdfToWordHelper.startConvert(activity, FileItem.fromFile(file), Pair(3, ""), listener) }
        // the failure's dialog runs the app's signature check, which ends the run on this unsigned build
        assertTrue(exitTrap.endedByCheck { awaitMain { exitTrap.exited } })
    }
}
