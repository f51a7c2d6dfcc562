package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import all.documentreader.filereader.office.viewer.wps.testDir
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import app.core2.AppHelper
import androidx.appcompat.widget.AppCompatImageView
import app.pdf.actions.JaldeTroAction
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import lib.pdfeditor.PDFReaderView
import org.junit.Assert.assertEquals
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

/** Ink on a PDF: a stroke drawn in the viewer's draw mode goes into the file as an ink annotation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class JaldeTro2ActivityAnnotateTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun touch(view: PDFReaderView, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        MotionEvent.obtain(now, now, action, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
    }

    @Test
    fun strokeDrawnInDrawModeIsSavedAsInk() {
        PDFBoxResourceLoader.init(app)
        val file = File(testDir(), "sign.pdf")
        PDDocument().use { doc -> doc.addPage(PDPage()); doc.save(file) }
        ShadowEnvironment.addExternalDir("storage")
        val intent = Intent(app, JaldeTro2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        val activity = Robolectric.buildActivity(JaldeTro2Activity::class.java, intent).setup().get()
        assertTrue(awaitMain { activity.isDocumentReady() })
        layOut(activity)
        val reader = activity.readerView!!
        assertTrue(awaitMain { reader.childCount > 0 })

        activity.setEditMode(JaldeTro2Activity.EditMode.DRAW)
        assertEquals(PDFReaderView.Mode.Drawing, reader.currentMode)
        val page = reader.getChildAt(0)
        val (x, y) = page.left + page.width / 3f to page.top + page.height / 3f
        touch(reader, MotionEvent.ACTION_DOWN, x, y)
        touch(reader, MotionEvent.ACTION_MOVE, x + 80, y + 40)
        touch(reader, MotionEvent.ACTION_MOVE, x + 160, y)
        touch(reader, MotionEvent.ACTION_UP, x + 160, y)
        assertFalse(activity.hasDrawing())

        JaldeTroAction(activity, 1).invoke(AppCompatImageView(activity)) // the edit bar's save button in ink mode
        assertEquals(PDFReaderView.Mode.Viewing, reader.currentMode)
        assertTrue(activity.hasDrawing())
        assertTrue(activity.pdfCore!!.save())
        PDDocument.load(file).use { doc ->
            assertEquals(listOf("Ink"), doc.getPage(0).annotations.map { it.subtype })
        }
    }
}
