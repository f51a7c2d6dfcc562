package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.wps.ShowMoreDialogListener
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.testDir
import android.content.Intent
import app.core2.AppHelper
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import config.PreferenceManager
import model.FileItem
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Print from the viewer's more menu. The menu's keys and the print service's name are hidden
 * strings (decoders hand back ""), so any menu item takes the print branch, and the system service
 * looked up under "" is none: the job never reaches PrintManager; the menu notes the print try and
 * the screen goes on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class JaldeTro2ActivityPrintTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun printFromTheMoreMenuIsNotedAndTheViewerGoesOn() {
        PDFBoxResourceLoader.init(app)
        val file = File(testDir(), "print.pdf")
        PDDocument().use { doc -> doc.addPage(PDPage()); doc.save(file) }
        ShadowEnvironment.addExternalDir("storage")
        val intent = Intent(app, JaldeTro2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        val activity = Robolectric.buildActivity(JaldeTro2Activity::class.java, intent).setup().get()
        assertTrue(awaitMain { activity.isDocumentReady() })
        assertFalse(PreferenceManager.getInstance(activity).hasPrinted)

        val item = FileItem().apply { path = file.path; name = file.name; type = 1 }
        ShowMoreDialogListener(activity).onAction(AppHelper.decodeString("", ""), item)
        assertTrue(PreferenceManager.getInstance(activity).hasPrinted)
        assertFalse(activity.isFinishing)
    }
}
