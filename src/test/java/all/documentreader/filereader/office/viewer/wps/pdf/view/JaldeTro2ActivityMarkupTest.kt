/*
 * Drives the PDF viewer activity under Robolectric against small PDFs that PDFBox builds in the
 * test directory. For highlighting, it also reads the saved file back with PDFBox. Each PDF test
 * first calls PDFBoxResourceLoader.init so PDFBox can load its fonts and resources, then opens the
 * file through the shared open helper, which returns only once the document is ready and the
 * reader has a page child. Touches are fed straight to the reader view as synthetic MotionEvents.
 * The main looper's clock is advanced between them so delayed callbacks posted by the reader can
 * run.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import all.documentreader.filereader.office.viewer.wps.pdf.view.sign.JaldeTroSignBottomView
import all.documentreader.filereader.office.viewer.wps.pdf.view.sign.SignEditView
import all.documentreader.filereader.office.viewer.wps.testDir
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.core2.AppHelper
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup
import lib.pdfeditor.PDFReaderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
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
import java.io.File
import java.time.Duration

/**
 * Highlight on a PDF: with the toolbar's highlight tool on, text long-pressed and dragged over is marked up in the file.
 * The signature editor stops where its hidden pen colour is parsed; the signature panel's add and remove areas cancel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class JaldeTro2ActivityMarkupTest {
    /**
     * A getter, so each use fetches the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Sends one single-pointer event whose down time and event time are both now; x and y are in
     * the reader's coordinates, so callers add the page child's left and top offsets.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // The event is recycled back to MotionEvent's pool once dispatch returns.
        MotionEvent.obtain(now, now, action, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
    }

    /**
     * Starts the activity with the file path as an extra, then runs create, start and resume
     * through setup().
     */
    private fun open(file: File): JaldeTro2Activity {
        ShadowEnvironment.addExternalDir("storage")
        val intent = Intent(app, JaldeTro2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        val activity = Robolectric.buildActivity(JaldeTro2Activity::class.java, intent).setup().get()
        // awaitMain returns false on timeout, so each wrapped wait fails the test instead of
        // hanging it.
        assertTrue(awaitMain { activity.isDocumentReady() })
        // Layout gives the views real sizes before the reader is asked for its page children.
        layOut(activity)
        assertTrue(awaitMain { activity.readerView!!.childCount > 0 })
        return activity
    }

    @Test
    fun textDraggedOverWithTheHighlightToolIsHighlightedInTheFile() {
        PDFBoxResourceLoader.init(app)
        val file = File(testDir(), "mark.pdf")
        PDDocument().use { doc ->
            val page = PDPage() // 612 x 792 points
            doc.addPage(page)
            PDPageContentStream(doc, page).use {
                it.beginText(); it.setFont(PDType1Font.HELVETICA, 24f); it.newLineAtOffset(100f, 700f)
                it.showText("mark this line"); it.endText()
            }
            doc.save(file)
        }
        val activity = open(file)
        val reader = activity.readerView!!

        activity.findViewById<View>(R.id.iv_pdf_highlight).performClick()
        assertEquals(PDFReaderView.Mode.HighLight, reader.mode)
        assertEquals(JaldeTro2Activity.ViewMode.ANNOTATE, activity.viewMode)
        assertEquals(activity.getString(R.string.pdf_highlight_tip), ShadowToast.getTextOfLatestToast())

        // long-press on the line's first letter (the line's baseline is 92 points from the top), drag past "this", lift
        val page = reader.getChildAt(0)
        // Pixels per PDF point: the page child's width over the 612-point page width; a
        // 1080-pixel-wide child gives about 1.76, so 105 points lands about 185 pixels right of
        // the page's left edge.
        val scale = page.width / 612f
        // 85 points from the top is 7 points above the baseline, inside the 24-point letters
        // rather than on their lower edge.
        val y = page.top + 85 * scale
        touch(reader, MotionEvent.ACTION_DOWN, page.left + 105 * scale, y)
        // Advances the main looper's fake clock by 800 ms so a delayed callback posted on DOWN
        // runs before textSelected is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertTrue(reader.textSelected)
        // MOVE and UP go to the same x of 190 points, so the selection ends there.
        touch(reader, MotionEvent.ACTION_MOVE, page.left + 190 * scale, y)
        touch(reader, MotionEvent.ACTION_UP, page.left + 190 * scale, y)
        assertTrue(activity.hasDrawing())

        // The core's save must report success first, because the check below reads the annotations
        // from disk, not from the view.
        assertTrue(activity.pdfCore!!.save())
        PDDocument.load(file).use { doc ->
            val marks = doc.getPage(0).annotations
            // The list comparison fails on any extra or missing annotation, not just on a wrong
            // subtype.
            assertEquals(listOf("Highlight"), marks.map { it.subtype })
            val quads = (marks[0] as PDAnnotationTextMarkup).quadPoints
            // Eight numbers make one quadrilateral, so the highlight covers exactly one line box.
            assertEquals(quads.contentToString(), 8, quads.size) // one line
            // The index checks follow this order: 0 and 2 are the left and right x of the top
            // edge, 1 the top y and 5 the bottom y, all in PDF points from the lower-left corner.
            assertTrue(quads.contentToString(), quads[0] <= 105f && quads[2] in 185f..215f) // "mark this", not "line"
            assertTrue(quads.contentToString(), quads[1] > 705f && quads[5] in 695f..705f) // from above the letters down to the baseline
        }
    }

    @Test
    fun signEditorStopsOnItsHiddenPenColour() {
        // the editor's default pen colour is a hidden string, which the decoder hands back as given (empty)
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // The AppCompat theme supplies the attributes the view's widgets look up when built.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val error = assertThrows(RuntimeException::class.java) { SignEditView(activity) }
        // Only the presence of parseColor in the stack is checked, so any RuntimeException
        // subclass or message from Color.parseColor passes.
        assertTrue(error.stackTrace.any { it.methodName == "parseColor" })
    }

    /** The signature panel over the viewer: tapping its add area, then its remove area, tells the listener to cancel each time. */
    @Test
    fun signPanelsAddAndRemoveAreasCancel() {
        PDFBoxResourceLoader.init(app)
        // A blank one-page file is enough, since the panel needs only an open viewer as its
        // context.
        val file = File(testDir(), "panel.pdf").also { f -> PDDocument().use { doc -> doc.addPage(PDPage()); doc.save(f) } }
        val activity = open(file)
        // The panel is built with the activity as context and is not added to its window.
        val panel = JaldeTroSignBottomView(activity)
        // Counted by the listener, so each click's cancel is checked separately.
        var cancels = 0
        panel.setOnSignatureOperateListener(object : JaldeTroSignBottomView.OnSignatureOperateListener {
            override fun onSignatureClick(signature: model.Paragraph) = Unit
            override fun onCancel() { cancels++ }
        })
        // findViewById accepts any int; here these R.integer values serve as the children's ids.
        panel.findViewById<View>(R.integer.sign_add_layout).performClick()
        // Waits up to 3000 ms in case the cancel arrives on a later main-loop turn; a count of 1,
        // then 2, shows each click reports exactly once.
        assertTrue(awaitMain(3000) { cancels == 1 })
        panel.findViewById<View>(R.integer.sign_remove_layout).performClick()
        assertTrue(awaitMain(3000) { cancels == 2 })
    }
}
