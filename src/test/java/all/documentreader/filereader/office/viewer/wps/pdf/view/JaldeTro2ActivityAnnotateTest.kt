package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.DirectoriesVPAdapter
import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.FileSearchActivityTest
import all.documentreader.filereader.office.viewer.pages.StorageActivity
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import all.documentreader.filereader.office.viewer.wps.testDir
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core2.AppHelper
import app.filedata.FileManagerRepo
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup
import lib.pdfeditor.PDFReaderView
import loadfile.FileRepoState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Ink on a PDF: the toolbar's pen turns draw mode on; a stroke goes to the core through the viewer's ink
 * tasks (PdfBackgroundTask, InkAddTask), the reader's undo report refreshes through PdfRefreshTask, and the
 * edit bar's save writes ink and highlight into the file (SavePdfTask, its result to JaldeTroResultHandler).
 * Underline and strike-out save the same way ("Saved.": EditResultCallback); the select tool's popup copies;
 * the pen's swatches share their row (ViewTaskRunnable).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class JaldeTro2ActivityAnnotateTest {
    @get:Rule val exitTrap = ExitTrap()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(file: File): ActivityController<JaldeTro2Activity> {
        AppTestState.freshFolders()
        val intent = Intent(app, JaldeTro2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        val controller = Robolectric.buildActivity(JaldeTro2Activity::class.java, intent).setup()
        val activity = controller.get()
        assertTrue(awaitMain { activity.isDocumentReady() })
        layOut(activity)
        assertTrue(awaitMain { activity.readerView!!.childCount > 0 })
        return controller
    }

    private fun blankPdf(): File {
        PDFBoxResourceLoader.init(app)
        return File(testDir(), "sign.pdf").also { f -> PDDocument().use { doc -> doc.addPage(PDPage()); doc.save(f) } }
    }

    /** Turns draw mode on with the toolbar's pen (unless [penOn]) and draws one stroke on the first page. */
    private fun drawStroke(activity: JaldeTro2Activity, penOn: Boolean = false) {
        val reader = activity.readerView!!
        if (!penOn) activity.findViewById<View>(R.id.iv_pdf_ink).performClick()
        assertEquals(PDFReaderView.Mode.Drawing, reader.currentMode)
        assertEquals(View.VISIBLE, activity.editToolbar!!.visibility)
        val page = reader.getChildAt(0)
        val (x, y) = page.left + page.width / 3f to page.top + page.height / 3f
        touch(reader, MotionEvent.ACTION_DOWN, x, y)
        touch(reader, MotionEvent.ACTION_MOVE, x + 80, y + 40)
        touch(reader, MotionEvent.ACTION_MOVE, x + 160, y)
        touch(reader, MotionEvent.ACTION_UP, x + 160, y)
    }

    @Test
    fun strokeGoesToTheCoreThroughTheInkTasks() {
        val activity = open(blankPdf()).get()
        drawStroke(activity)
        assertTrue(!activity.hasDrawing())

        activity.findViewById<View>(R.id.iv_pdf_edit_done).performClick() // keeps the ink, leaves draw mode
        assertEquals(PDFReaderView.Mode.Viewing, activity.readerView!!.currentMode)
        // PdfBackgroundTask adds the ink off the main thread, InkAddTask then lists it for the undo history
        val manager = activity.pdfCore!!.pdfAnnotationManager
        assertTrue(awaitMain { activity.hasDrawing() && manager.annotations.size == 1 })
        assertEquals(0, manager.annotations[0].page)
    }

    @Test
    fun strokeEndRefreshesTheBarsThroughTheRefreshTask() {
        val activity = open(blankPdf()).get()
        val bottomBar = activity.bottomBar!!
        drawStroke(activity)
        bottomBar.visibility = View.VISIBLE // shown meanwhile: the refresh after the next stroke hides it in draw mode
        drawStroke(activity, penOn = true)
        assertTrue(awaitMain { bottomBar.visibility == View.GONE })
    }

    /** A one-page PDF (612 x 792 points) that the edit bar's save can write, with [fill] drawn on its page. */
    private fun savablePdf(fill: (PDPageContentStream) -> Unit = {}): File {
        PDFBoxResourceLoader.init(app)
        // the save writes the app's own copy (its path check is a hidden prefix, "", which every path has): the file stands there
        AppTestState.freshFolders()
        AppTestState.clearStatic(FileManagerRepo::class.java, "instance") // the repository an earlier test made holds that test's folders
        app.filesDir.mkdirs()
        val file = File(app.filesDir, "marks.pdf")
        PDDocument().use { doc ->
            val page = PDPage()
            doc.addPage(page)
            PDPageContentStream(doc, page).use(fill)
            doc.save(file)
        }
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)
        return file
    }

    /** The edit bar's save: the file is saved and reopened in a new core, and editing ends. */
    private fun save(activity: JaldeTro2Activity) {
        activity.findViewById<View>(R.id.iv_pdf_edit_save).performClick()
        assertTrue(awaitMain { activity.editMode == JaldeTro2Activity.EditMode.NONE && activity.isDocumentReady() && !activity.hasDrawing() })
    }

    /** After a save the home's and the Files tab's lists load again when they are next shown. */
    @Test
    fun saveReloadsTheHomeAndFilesTabListsWhenShownAgain() {
        val file = savablePdf()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.tv_tab_browse).performClick()
        val (home, files) = main.get().homeFragment!! to main.get().allFilesFragment!!
        val lists = { listOf(home.recentFiles, home.bookmarkFiles, files.pagerAdapter?.files, files.pagerAdapter?.otherFiles) }
        AppTestState.waitUntil { lists()[3] != null }
        val before = lists()
        main.pause().stop()
        val viewer = open(file)
        drawStroke(viewer.get())
        save(viewer.get())
        viewer.pause().stop().destroy()
        main.restart().resume() // the Files tab is shown again
        main.get().findViewById<View>(R.id.tv_tab_home).performClick()
        AppTestState.waitUntil { lists().zip(before).none { (now, was) -> now === was } }
        assertTrue(lists().zip(before).none { (now, was) -> now === was })
    }

    /** The row of [name] in the list that [list] finds (the screen laid out first). */
    private fun row(activity: Activity, name: String, list: () -> RecyclerView?): View? {
        layOut(activity)
        val rows = list() ?: return null
        return (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { (it.findViewById<TextView>(R.id.tv_name) ?: it.findViewById(R.id.name))?.text?.toString() == name }
    }

    /**
     * After a save the folders screen's Recent page, shown again, marks the saved file's row; the storage browser
     * (the file's folder: its row shows the saved size) and the search results load again when shown again.
     */
    @Test
    fun saveMarksTheFileOnTheFoldersPageAndReloadsTheStorageBrowserAndTheSearch() {
        AppTestState.freshAppState(app)
        AppTestState.clearStatic(FileRepoState::class.java, "single")
        val file = savablePdf()
        FileRepoState.get(app).addFile(file)
        val folders = Robolectric.buildActivity(DirectoriesActivity::class.java,
            Intent(app, DirectoriesActivity::class.java).putExtra(DirectoriesActivity.EXTRA_TAB_INDEX, 2))
        assertTrue(exitTrap.endedByCheck { folders.setup() }) // its signature check ends its start
        layOut(folders.start().resume().get())
        folders.get().onRefresh() // the lists load into the laid-out pages
        val pages = folders.get().findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
        val recent = { (pages.findViewHolderForAdapterPosition(1) as? DirectoriesVPAdapter.TabViewHolder)?.recyclerView }
        val savedDot = { row(folders.get(), file.name, recent)?.findViewById<View>(R.id.v_pdf_saved_hint)?.visibility }
        assertTrue(awaitMain { savedDot() == View.GONE })
        val storage = Robolectric.buildActivity(StorageActivity::class.java,
            Intent(app, StorageActivity::class.java).putExtra(StorageActivity.EXTRA_PATH, file.parent))
        assertTrue(exitTrap.endedByCheck { storage.setup() })
        storage.get().initData()
        storage.start().resume()
        val sizeText = { row(storage.get(), file.name) { storage.get().findViewById(R.id.file_recycler) }?.findViewById<TextView>(R.id.fileInfo)?.text?.toString() }
        assertTrue(awaitMain { sizeText() != null })
        val oldSize = sizeText()
        val search = Robolectric.buildActivity(FileSearchActivityTest.Host::class.java).setup()
        val results = { search.get().supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single().resultAdapter?.fileList }
        AppTestState.waitUntil { results()?.isNotEmpty() == true }
        val oldResults = results()
        listOf(folders, storage, search).forEach { it.pause().stop() }

        val viewer = open(file)
        drawStroke(viewer.get())
        save(viewer.get())
        viewer.pause().stop().destroy()

        storage.restart().resume()
        assertTrue(awaitMain { sizeText() != oldSize })
        search.restart().resume()
        assertTrue(awaitMain { results() !== oldResults })
        folders.restart().resume() // last: its reload scans the storage, which every list then follows
        assertTrue(awaitMain { savedDot() == View.VISIBLE })
    }

    @Test
    fun penColoursChosenFromTheRowAreTheSavedInksColours() {
        val file = savablePdf()
        val activity = open(file).get()
        activity.findViewById<View>(R.id.iv_pdf_ink).performClick() // the pen fills the colour row and shows it
        val row = activity.findViewById<RecyclerView>(R.id.rv_pdf_colors)
        assertEquals(View.VISIBLE, row.visibility)
        assertTrue(awaitMain { layOut(activity); row.findViewHolderForAdapterPosition(5) != null })
        val chosen = listOf(5, 2).map { activity.colorAdapter!!.colors[it] }
        for (position in listOf(5, 2)) { // two colours, one stroke each, on one page in one pen session
            row.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            drawStroke(activity, penOn = true)
        }
        save(activity)

        PDDocument.load(file).use { doc ->
            val inks = doc.getPage(0).annotations.filter { it.subtype == "Ink" }
            assertEquals(chosen.map { it and 0xFFFFFF }, inks.map { it.color.toRGB() })
        }
    }

    @Test
    fun inkAndHighlightAreSavedIntoTheFile() {
        val file = savablePdf {
            it.beginText(); it.setFont(PDType1Font.HELVETICA, 24f); it.newLineAtOffset(100f, 700f)
            it.showText("mark this line"); it.endText()
        }
        val activity = open(file).get()
        val reader = activity.readerView!!

        // highlight: long-press the line's first letter, drag past "this", lift
        activity.findViewById<View>(R.id.iv_pdf_highlight).performClick()
        dragOverLine(reader, 190f)
        assertTrue(activity.hasDrawing())

        drawStroke(activity)
        save(activity)

        PDDocument.load(file).use { doc ->
            assertEquals(setOf("Highlight", "Ink"), doc.getPage(0).annotations.map { it.subtype }.toSet())
        }
    }

    /** "mark this line" in 24-point Helvetica, its baseline 92 points from the page's top. */
    private val line: (PDPageContentStream) -> Unit = {
        it.beginText(); it.setFont(PDType1Font.HELVETICA, 24f); it.newLineAtOffset(100f, 700f)
        it.showText("mark this line"); it.endText()
    }

    @Test
    fun underlineAndStrikeOutAreSavedIntoTheFileWhichSaysSaved() {
        val file = savablePdf(line)
        val activity = open(file).get()
        for (tool in listOf(R.id.iv_pdf_underline, R.id.iv_pdf_strikeout)) {
            activity.findViewById<View>(tool).performClick()
            assertEquals(View.VISIBLE, activity.editToolbar!!.visibility)
            dragOverLine(activity.readerView!!, 190f)
        }
        // the edit bar's save: the file is written, then EditResultCallback tells the user
        activity.findViewById<View>(R.id.iv_pdf_edit_save).performClick()
        assertTrue(awaitMain { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.template_saved) })

        PDDocument.load(file).use { doc ->
            val marks = doc.getPage(0).annotations.map { it as PDAnnotationTextMarkup }
            assertEquals(listOf("Underline", "StrikeOut"), marks.map { it.subtype })
            assertTrue(marks.all { it.quadPoints[5] in 695f..705f }) // on the line's baseline
        }
    }

    /** A save whose write fails is not told as saved, and the marks stay in the open file to save again. */
    @Test
    fun aSaveThatCannotWriteTheFileIsNotToldSaved() {
        val file = savablePdf(line)
        File(file.path + ".saving").mkdirs() // the core writes its copy under this name first: a folder there fails the write
        val activity = open(file).get()
        activity.findViewById<View>(R.id.iv_pdf_underline).performClick()
        dragOverLine(activity.readerView!!, 190f)
        activity.findViewById<View>(R.id.iv_pdf_edit_save).performClick()
        assertTrue(awaitMain { !activity.isSaving })
        assertTrue(ShadowToast.getTextOfLatestToast() != activity.getString(R.string.template_saved))
        assertTrue(activity.pdfCore!!.hasChanges())
    }

    @Test
    fun selectedLineIsCopiedFromThePopupAndOneTapSelectsAgain() {
        val activity = open(savablePdf(line)).get()
        val select = activity.findViewById<View>(R.id.iv_pdf_select)
        select.performClick()
        assertEquals("Touch and hold text to select it", ShadowToast.getTextOfLatestToast()) // the hint, no copy yet
        dragOverLine(activity.readerView!!, 260f)
        val popup = activity.textActionPopup!!.popupWindow!!
        assertTrue(popup.isShowing)
        val actions = popup.contentView.findViewById<RecyclerView>(R.id.rv_text_actions)
        assertTrue(awaitMain { actions.childCount == 4 })
        val copy = (0 until 4).map { actions.getChildAt(it) as android.widget.TextView }
            .single { it.text == activity.getString(R.string.text_action_copy) }
        copy.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("mark this line", clipboard.primaryClip!!.getItemAt(0).text.toString().trim())
        select.performClick() // one tap: select mode again, a drag selects
        assertEquals(PDFReaderView.Mode.Copy, activity.readerView!!.currentMode)
        dragOverLine(activity.readerView!!, 260f)
        assertTrue(popup.isShowing)
    }

    @Test
    fun penSwatchesShareOneRow() {
        val activity = open(blankPdf()).get()
        activity.findViewById<View>(R.id.iv_pdf_ink).performClick()
        val row = activity.findViewById<RecyclerView>(R.id.rv_pdf_colors)
        val count = activity.colorAdapter!!.itemCount
        // every swatch is in the row at once, none past its end
        assertTrue(awaitMain { row.childCount == count && row.getChildAt(count - 1).right <= row.width })
    }
}

internal fun touch(view: View, action: Int, x: Float, y: Float) {
    val now = SystemClock.uptimeMillis()
    MotionEvent.obtain(now, now, action, x, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
}

/** Long-presses the "mark this line" line's first letter, drags to [toX] points from the page's left edge, lifts. */
internal fun dragOverLine(reader: android.view.ViewGroup, toX: Float) {
    val page = reader.getChildAt(0)
    val scale = page.width / 612f
    val y = page.top + 85 * scale
    touch(reader, MotionEvent.ACTION_DOWN, page.left + 105 * scale, y)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    touch(reader, MotionEvent.ACTION_MOVE, page.left + toX * scale, y)
    touch(reader, MotionEvent.ACTION_UP, page.left + toX * scale, y)
}
