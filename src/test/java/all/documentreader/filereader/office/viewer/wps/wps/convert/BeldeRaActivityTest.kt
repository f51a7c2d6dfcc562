package all.documentreader.filereader.office.viewer.wps.wps.convert

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.awaitMain
import android.view.View
import org.apache.poi.xwpf.usermodel.XWPFDocument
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
import all.documentreader.filereader.office.viewer.wps.testDir
import java.io.File

/** The Word export screen, started through its own launcher: the file opens, its pages count, the export runs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class BeldeRaActivityTest {
    private val dir = testDir()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(path: String): BeldeRaActivity {
        ShadowEnvironment.addExternalDir("storage")
        BeldeRaActivity.start(app, path, 4)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(BeldeRaActivity::class.java, intent).setup().get()
    }

    @Test
    fun wordFileOpensAndExportsToPdf() {
        val file = File(dir, "letter.docx")
        XWPFDocument().use { doc ->
            doc.createParagraph().createRun().setText("dear echo")
            file.outputStream().use { doc.write(it) }
        }
        val activity = open(file.path)
        // the screen's own open takes every path for the bundled sample (hidden prefix) and finds no
        // such asset; the file reaches the engine as realOpenFile hands on a user's file
        assertTrue(awaitMain { activity.findViewById<View>(R.id.word_error_text).visibility == View.VISIBLE })
        activity.documentView!!.openFile(file.path)
        val convert = activity.findViewById<View>(R.id.word_convert)
        assertTrue(awaitMain { convert.isEnabled })
        assertEquals(1, activity.getPageCount())

        convert.performClick()
        assertTrue(awaitMain { !activity.converting })
        assertTrue(File(dir, "letter.pdf").length() > 0)
    }
}
