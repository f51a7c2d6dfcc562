package all.documentreader.filereader.office.viewer.wps.wps

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.b.DBDataRepo
import app.core2.AppHelper
import app.pages.decor.ToastUtils
import app.wps.viewer.OpenWpsFileCoroutine
import kotlinx.coroutines.runBlocking
import all.documentreader.filereader.office.viewer.wps.layOut
import org.apache.poi.xslf.usermodel.XMLSlideShow
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowEnvironment
import all.documentreader.filereader.office.viewer.wps.testDir
import java.io.File
import java.time.Duration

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

    private fun open(file: File) = exitTrap.openOfficeViewer(file)

    private fun assertShownAndFound(file: File, shown: List<String>, query: String) {
        val activity = open(file)
        assertTrue(file.name, awaitMain { shownText(activity).let { text -> shown.all { it in text } } })
        activity.searchHelper!!.searchInput!!.setText(query)
        activity.searchHelper!!.performSearch(false)
        assertTrue(file.name, awaitMain { activity.documentView!!.session.finder.hits.isNotEmpty() })
    }

    @Test
    fun docxXlsxPptxAndTxtShowTheirTextAndSearchFindsIt() {
        val docx = File(dir, "notes.docx")
        XWPFDocument().use { doc ->
            doc.createParagraph().createRun().setText("alpha bravo")
            doc.createParagraph().createRun().setText("charlie delta")
            docx.outputStream().use { doc.write(it) }
        }
        assertShownAndFound(docx, listOf("alpha bravo", "charlie delta"), "charlie")

        val xlsx = File(dir, "sums.xlsx")
        XSSFWorkbook().use { book ->
            val row = book.createSheet("One").createRow(0)
            row.createCell(0).setCellValue("echo")
            row.createCell(1).setCellValue("foxtrot")
            xlsx.outputStream().use { book.write(it) }
        }
        assertShownAndFound(xlsx, listOf("echo", "foxtrot"), "foxtrot")

        val pptx = File(dir, "deck.pptx")
        XMLSlideShow().use { show ->
            show.createSlide().createTextBox().setText("india")
            show.createSlide().createTextBox().setText("juliet")
            pptx.outputStream().use { show.write(it) }
        }
        assertShownAndFound(pptx, listOf("india", "juliet"), "juliet")

        val txt = File(dir, "plain.txt").apply { writeText("golf line\nhotel line") }
        assertShownAndFound(txt, listOf("golf line\nhotel line"), "hotel")
    }

    @Test
    fun pagesAreCountedAndTheSavedPageIsShownAgain() {
        val file = File(dir, "long.txt").apply { writeText((1..100).joinToString("\n") { "line $it" }) }
        DBDataRepo.getInstance(app).addOrUpdateSavePageFileModel(file.path, 3)
        val activity = open(file)
        assertTrue(awaitMain { activity.getPageCount() == 3 })
        assertTrue(awaitMain { activity.documentView!!.session.pageListView!!.currentIndex == 2 })
    }

    @Test
    fun pageNumberOpensGoToPageAndTheTypedPageIsShown() {
        val file = File(dir, "jump.txt").apply { writeText((1..100).joinToString("\n") { "line $it" }) }
        val activity = open(file)
        assertTrue(awaitMain { activity.getPageCount() == 3 })

        activity.findViewById<View>(R.id.tv_page_num_tv).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.et_name).setText("3")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(awaitMain { activity.documentView!!.session.pageListView!!.currentIndex == 2 })
    }

    @Test
    fun aSearchWithNoHitSaysNoResult() {
        val file = File(dir, "words.txt").apply { writeText("golf line\nhotel line") }
        val activity = open(file)
        assertTrue(awaitMain { shownText(activity).contains("hotel line") })

        activity.findViewById<View>(R.id.cl_document_view).performClick() // the search bar opens
        val input = activity.findViewById<EditText>(R.id.et_search_option)
        input.setText("zulu")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // the message is put in the app's toast, which shows 100 ms later
        assertTrue(awaitMain {
            ToastUtils.currentToast?.view?.findViewById<TextView>(R.id.textView)?.text?.toString() ==
                activity.getString(R.string.search_no_result)
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertSame(ToastUtils.currentToast, ShadowToast.getLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_search_view_container).visibility)
    }

    @Test
    fun aContentAddressThatGivesNoFileSaysOpenFailed() {
        val activity = open(File(dir, "any.txt").apply { writeText("golf line") })
        activity.openFailedDialog = null
        activity.showLoading()
        activity.fileUri = Uri.parse("content://nobody.example/doc/7") // no app answers for it
        runBlocking { OpenWpsFileCoroutine(activity).run(this) }
        assertTrue(awaitMain { activity.openFailedDialog != null })
        assertEquals(View.INVISIBLE, activity.loadingLayout!!.visibility)
    }
}

/**
 * Opens [file] in the office viewer that [intent] starts (by default as the file lists start it):
 * the screen's own start (onReadyToShow: saved page, engine view, page mode, open step) up to its
 * check. The lists put the path, the source and the flags on one hidden key, where the last flag
 * overwrites the path: the path is put on it again. The bundled-sample test of the open step
 * (FileManagerRepo.isDefaultFile) compares with a hidden prefix that matches every path, so
 * RealOpenFileCoroutine copies the asset of the file's name, which the build lacks, and shows the
 * open-failed dialog; the file then reaches the engine as RealOpenFileCoroutine hands on a path
 * that test says no to.
 */
fun ExitTrap.openOfficeViewer(file: File, intent: Intent = Intent(RuntimeEnvironment.getApplication(), WPSViewer2Activity::class.java)): WPSViewer2Activity {
    ShadowEnvironment.addExternalDir("storage")
    val controller = Robolectric.buildActivity(WPSViewer2Activity::class.java, intent.putExtra(AppHelper.decodeString("", ""), file.path))
    assertTrue(endedByCheck { controller.setup() })
    return controller.visible().get().also {
        it.onReadyToShow()
        assertTrue(awaitMain { it.openFailedDialog != null })
        it.documentView!!.openFile(file.path)
        layOut(it)
    }
}

/** The text of the pages that the office viewer shows. */
fun shownText(activity: WPSViewer2Activity): String =
    activity.documentView?.session?.shownPages?.joinToString("\n") ?: ""
