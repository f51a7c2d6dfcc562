/*
 * Robolectric tests, with native graphics, of undo and redo on the PDF viewer's edit bar. Each
 * test builds a fresh one-page PDF through open(), which must run first so the reader has a
 * laid-out page view. The pen test then reads the page's lines from InkStore. The Done test
 * instead reads the colours in the page's rendered bitmap and, after saving, the annotations in
 * the file on disk.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppHelper
import app.filedata.FileManagerRepo
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import helpers.InkStore
import lib.zj.pdfeditor.PageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** Undo and redo on the PDF viewer's edit bar: the pen's strokes in its session, ink and highlight after Done. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JaldeTro2ActivityUndoRedoTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens a one-page PDF, saved where the edit bar's save writes, with "mark this line" at its top. */
    private fun open(): Pair<JaldeTro2Activity, File> {
        PDFBoxResourceLoader.init(app)
        // Fresh folders and a cleared static instance field on FileManagerRepo mean no repository
        // state carries over from an earlier test.
        AppTestState.freshFolders()
        AppTestState.clearStatic(FileManagerRepo::class.java, "instance")
        app.filesDir.mkdirs()
        val file = File(app.filesDir, "undo.pdf")
        PDDocument().use { doc ->
            val page = PDPage().also { doc.addPage(it) }
            PDPageContentStream(doc, page).use {
                it.beginText(); it.setFont(PDType1Font.HELVETICA, 24f); it.newLineAtOffset(100f, 700f)
                it.showText("mark this line"); it.endText()
            }
            doc.save(file)
        }
        // StatFs on the data directory is registered with 1,000,000 total, free and available
        // blocks, so a space query there sees room to write.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)
        val intent = Intent(app, JaldeTro2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        val activity = Robolectric.buildActivity(JaldeTro2Activity::class.java, intent).setup().get()
        // The three waits run in order: document ready, then layout, then a first child. Without
        // them, drawStroke's getChildAt(0) and the casts to PageView would find no page.
        assertTrue(awaitMain { activity.isDocumentReady() })
        layOut(activity)
        assertTrue(awaitMain { activity.readerView!!.childCount > 0 })
        return activity to file
    }

    /** A stroke across the middle of the first page, with the pen on. */
    private fun drawStroke(activity: JaldeTro2Activity) {
        val reader = activity.readerView!!
        val page = reader.getChildAt(0)
        // The stroke is placed in the reader's coordinates, relative to the first page view. For a
        // page at left 0 and top 0, 900 by 1200, it starts at (300, 600), moves to (380, 640) and
        // lifts at (460, 600).
        val (x, y) = page.left + page.width / 3f to page.top + page.height / 2f
        touch(reader, MotionEvent.ACTION_DOWN, x, y)
        touch(reader, MotionEvent.ACTION_MOVE, x + 80, y + 40)
        touch(reader, MotionEvent.ACTION_UP, x + 160, y)
    }

    private fun click(activity: JaldeTro2Activity, id: Int) {
        val button = activity.findViewById<View>(id)
        // performClick also fires on a view that is not visible, so isShown is asserted first to
        // prove the bar really offers the button.
        assertTrue(button.isShown)
        button.performClick()
    }

    @Test
    fun penSessionUndoTakesTheLastStrokeOffAndRedoBringsItBack() {
        val activity = open().first
        activity.findViewById<View>(R.id.iv_pdf_ink).performClick()
        val row = activity.findViewById<RecyclerView>(R.id.rv_pdf_colors)
        // layOut runs inside the wait because the RecyclerView binds holders only on layout;
        // position 5 has a holder only once the row reaches that far.
        assertTrue(awaitMain { layOut(activity); row.findViewHolderForAdapterPosition(5) != null })
        // The colours are read from the adapter in the order they are picked, so the expected list
        // is [colour 5, colour 2].
        val colors = listOf(5, 2).map { activity.colorAdapter!!.colors[it] }
        for (position in listOf(5, 2)) {
            row.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            drawStroke(activity)
        }
        val page = (activity.readerView!!.getChildAt(0) as PageView).page
        // drawn re-reads InkStore on each call, so every use sees the lines as they stand after
        // the last undo or redo.
        val drawn = { InkStore.getDrawLines(page).map { it.color } }
        val count = drawn().size
        assertEquals(colors, drawn().takeLast(2))

        click(activity, R.id.iv_pdf_undo)
        // Undo takes off only the newest stroke: the count drops by one and the colour from
        // position 5 becomes last.
        assertTrue(awaitMain { drawn().size == count - 1 })
        assertEquals(colors[0], drawn().last())
        click(activity, R.id.iv_pdf_redo)
        assertEquals(colors, drawn().takeLast(2))
    }

    @Test
    fun afterDoneUndoAndRedoOfInkAndHighlightChangeThePageAndTheSavedFile() {
        val (activity, file) = open()
        val reader = activity.readerView!!
        // highlight "mark this", then a red stroke with the pen, then Done
        activity.findViewById<View>(R.id.iv_pdf_highlight).performClick()
        val page = reader.getChildAt(0) as PageView
        dragOverLine(reader, 190f)
        activity.findViewById<View>(R.id.iv_pdf_ink).performClick()
        drawStroke(activity)
        click(activity, R.id.iv_pdf_edit_done)
        // Done turns the highlight and the stroke into exactly two annotations in the core's
        // annotation manager.
        assertTrue(awaitMain { activity.pdfCore!!.pdfAnnotationManager.annotations.size == 2 })

        // what the page shows: its rendered bitmap holds red ink and yellow highlight pixels, or not
        val shows = { ink: Boolean, mark: Boolean ->
            awaitMain {
                // While the page has no bitmap yet, the lambda answers false so awaitMain keeps
                // polling.
                val bitmap = page.pageBitmap ?: return@awaitMain false
                // getPixels copies the whole bitmap, row by row with a stride of its width, into
                // one array of width × height ints.
                val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
                (Color.RED in pixels) == ink && (Color.YELLOW in pixels) == mark
            }
        }
        assertTrue(shows(true, true))
        // Undo works from the newest mark: the first undo removes the ink (drawn after the
        // highlight), the second removes the highlight. Redo restores them in the reverse order.
        click(activity, R.id.iv_pdf_undo)
        assertTrue(shows(false, true))
        click(activity, R.id.iv_pdf_undo)
        assertTrue(shows(false, false))
        click(activity, R.id.iv_pdf_redo)
        assertTrue(shows(false, true))
        click(activity, R.id.iv_pdf_redo)
        assertTrue(shows(true, true))

        click(activity, R.id.iv_pdf_edit_save)
        // The wait holds until the reopened document is ready and no drawing is pending, so the
        // file on disk is read only after the save finishes.
        assertTrue(awaitMain { activity.isDocumentReady() && !activity.hasDrawing() })
        PDDocument.load(file).use { doc ->
            val marks = doc.getPage(0).annotations.associate { it.subtype to it.color.toRGB() }
            assertEquals(mapOf("Highlight" to 0xFFFF00, "Ink" to 0xFF0000), marks)
        }
    }
}
