package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.os.SystemClock
import all.documentreader.filereader.office.viewer.view.EditTextStyleView
import app.pages.decor.TextSelectInfo
import org.robolectric.Shadows.shadowOf
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialog.ConfirmLinkDialog
import app.core2.AppHelper
import app.editor.task.BlockEntity
import app.editor.task.EditMode
import app.editor.task.TextEditFocusInfo
import app.editor.task.TextEditorHelper
import app.pdf.actions.JaldeTroAction
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.ZjPDFCore
import lib.zj.pdfeditor.PageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import all.documentreader.filereader.office.viewer.wps.testDir
import java.io.File

/** The PDF viewer, opened as the file lists open a .pdf: the path rides on the launcher's (hidden) key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class JaldeTro2ActivityTest {
    private val dir = testDir()
    @get:Rule val exitTrap = ExitTrap()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun pdf(name: String, password: String? = null): File {
        PDFBoxResourceLoader.init(app)
        val file = File(dir, name)
        PDDocument().use { doc ->
            for (word in listOf("alpha", "bravo")) {
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText(); it.setFont(PDType1Font.HELVETICA, 24f); it.newLineAtOffset(100f, 700f)
                    it.showText(word); it.endText()
                }
            }
            if (password != null) doc.protect(StandardProtectionPolicy("owner", password, AccessPermission()))
            doc.save(file)
        }
        return file
    }

    private fun open(file: File): JaldeTro2Activity {
        ShadowEnvironment.addExternalDir("storage")
        val intent = Intent(app, JaldeTro2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        return Robolectric.buildActivity(JaldeTro2Activity::class.java, intent).setup().get()
    }

    @Test
    fun opensPdfAndShowsItsPages() {
        val activity = open(pdf("two.pdf"))
        assertTrue(awaitMain { activity.isDocumentReady() })
        assertEquals(2, activity.getPageCount())
        layOut(activity)
        assertTrue(awaitMain { activity.readerView!!.childCount > 0 })
        assertTrue(activity.pdfCore!!.searchPage(1, "bravo").isNotEmpty())
    }

    @Test
    fun lockedPdfAsksForItsPassword() {
        val file = pdf("locked.pdf", "secret")
        var activity: JaldeTro2Activity? = null
        // building the password dialog runs the app's integrity check, which ends the run on this unsigned build
        assertTrue(exitTrap.endedByCheck {
            activity = open(file)
            awaitMain { exitTrap.exited }
        })
        assertNull(activity!!.pdfCore)
        assertEquals(0, activity!!.getPageCount())
    }

    @Test
    fun unreadableFileSaysItCantOpen() {
        val file = File(dir, "broken.pdf").apply { writeText("not a pdf") }
        val activity = open(file)
        assertTrue(awaitMain { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(activity.getString(R.string.pdf_open_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(0, activity.getPageCount())
    }

    /** A web link tapped on a page asks first: the sheet's two rows say Open and Cancel. */
    @Test
    fun aLinkOnAPageAsksWithOpenAndCancel() {
        val activity = open(pdf("two.pdf"))
        assertTrue(awaitMain { activity.isDocumentReady() })
        activity.readerView!!.onLinkClick("https://example.com/a")
        val sheet = ShadowDialog.getLatestDialog() as ConfirmLinkDialog
        assertTrue(sheet.isShowing)
        assertEquals("Open", sheet.findViewById<TextView>(R.id.btnOk)!!.text.toString())
        assertEquals("Cancel", sheet.findViewById<TextView>(R.id.btnCancel)!!.text.toString())
    }

    /** The first-edit guide over the viewer shows its note; its enter button asks to edit, its skip button to go back. */
    @Test
    fun editGuideShowsItsNoteWithEnterAndSkip() {
        val activity = open(pdf("two.pdf"))
        assertTrue(awaitMain { activity.isDocumentReady() })
        val guide = ShowEditEnterGuideLayout(activity)
        val asked = mutableListOf<String>()
        fun saying(word: String) = object : kotlin.jvm.functions.Function0<Unit> { override fun invoke() { asked += word } }
        guide.onEditEnterPressed = saying("enter")
        guide.onBackPressed = saying("back")
        activity.editGuideLayout = guide
        activity.findViewById<ViewGroup>(android.R.id.content).addView(guide)
        layOut(activity)
        assertEquals(View.VISIBLE, guide.contentView!!.visibility)
        assertTrue(guide.enterButton!!.isShown && guide.skipButton!!.isShown)
        guide.enterButton!!.performClick()
        guide.skipButton!!.performClick()
        assertEquals(listOf("enter", "back"), asked)
    }

    /** The text style panel, built on a themed context around the viewer, opens its size list. */
    @Test
    fun textStylePanelOnAThemedContextOpensItsSizeList() {
        val activity = open(pdf("two.pdf"))
        val panel = EditTextStyleView(ContextThemeWrapper(activity, activity.theme))
        activity.findViewById<ViewGroup>(android.R.id.content).addView(panel)
        panel.setTextSelectInfo(TextSelectInfo(textSize = 12f))
        panel.showTextSizePop(panel)
        assertTrue(shadowOf(app).latestPopupWindow!!.isShowing)
    }

    /** A text editor on the first page of an opened PDF in text editing, in [state], a block chosen. */
    private fun editorIn(state: EditMode): Pair<JaldeTro2Activity, TextEditorHelper> {
        val activity = open(pdf("two.pdf"))
        assertTrue(awaitMain { activity.isDocumentReady() })
        layOut(activity)
        assertTrue(awaitMain { activity.readerView!!.childCount > 0 })
        val reader = activity.readerView!!
        reader.enterEditTextMode()
        val editor = TextEditorHelper(reader.getChildAt(0) as PDFPageView, null)
        editor.currentPage = 0
        editor.state = state
        editor.selectedBlock = BlockEntity(0, RectF(0f, 0f, 100f, 20f), false, 0)
        reader.textEditor = editor
        reader.focusInfo = TextEditFocusInfo(0, 0)
        return activity to editor
    }

    private fun sizeInfo() = ZjPDFCore.SelectInfo().apply { minSize = 10f; maxSize = 10f }

    /** A size chosen with text selected goes to the selection (the editor's states in its handlers' order), with no block's sizes read. */
    @Test
    fun textSizeChosenForSelectedTextGoesToTheSelection() {
        val (activity, editor) = editorIn(EditMode.SELECT_TEXT)
        editor.textSelectInfo = sizeInfo()
        JaldeTroAction(activity, 0).invoke(12)
        assertEquals(12f, editor.textSelectInfo.targetSize)
    }

    /** A double tap on the second page zooms about the point tapped: that point stays under the finger. */
    @Test
    fun doubleTapOnTheSecondPageKeepsThePointTappedInPlace() {
        val (activity, reader) = readerOnTwoPages()
        reader.setDisplayedViewIndex(1)
        layOut(activity)
        val y = reader.getPageView(1)!!.top + 100f
        doubleTap(reader, 540f, y, SystemClock.uptimeMillis())
        layOut(activity)
        assertEquals(2f, reader.scale)
        assertEquals(y - 2 * 100f, reader.getPageView(1)!!.top.toFloat(), 2f)
    }

    /** A touch that stops a fling over a zoomed page has the part of the page on screen drawn sharp. */
    @Test
    fun touchThatStopsAFlingSharpensThePageWhereItStopped() {
        val (activity, reader) = readerOnTwoPages()
        val t = SystemClock.uptimeMillis()
        doubleTap(reader, 540f, 400f, t)
        layOut(activity)
        val swipe = listOf(MotionEvent.ACTION_DOWN to 1200f, MotionEvent.ACTION_MOVE to 1000f, MotionEvent.ACTION_MOVE to 800f, MotionEvent.ACTION_UP to 600f)
        swipe.forEachIndexed { i, (action, y) -> reader.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1000 + 10L * i, action, 540f, y, 0)) }
        layOut(activity)
        reader.dispatchTouchEvent(MotionEvent.obtain(t + 2000, t + 2000, MotionEvent.ACTION_DOWN, 540f, 800f, 0))
        reader.dispatchTouchEvent(MotionEvent.obtain(t + 2000, t + 2050, MotionEvent.ACTION_UP, 540f, 800f, 0))
        val page = reader.getPageView(0) as PageView
        assertTrue(page.top < 0)
        assertEquals(-page.top, page.patchRect!!.top)
    }


    /** The viewer opened and laid out on a two-page PDF, with its reader. */
    private fun readerOnTwoPages(): Pair<JaldeTro2Activity, PdfCallbackReaderView> {
        val activity = open(pdf("two.pdf"))
        assertTrue(awaitMain { activity.isDocumentReady() })
        layOut(activity)
        return activity to activity.readerView!!
    }
    /** Two taps at ([x], [y]) 100 ms apart from [t]: the reader's double tap, which zooms to twice the size. */
    private fun doubleTap(reader: View, x: Float, y: Float, t: Long) {
        for (down in listOf(t, t + 100)) {
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, y, 0))
        }
    }
}
