/*
 * Runs search in the PDF viewer activity over small generated PDFs, one line of 24-point Helvetica
 * per page, at the same spot on every page. It checks the toolbar swap, stepping between hits and
 * the per-page marks. Search state lives in shared holders: SearchResults.current for the shown
 * hit, and SearchStore for boxes by page and the current page. A @Before step clears them, so hits
 * from one test never reach the next. openSearchBar builds and opens the file and shows the search
 * bar; search types a word and sends the keyboard's search action.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import all.documentreader.filereader.office.viewer.wps.testDir
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.core2.AppHelper
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import helpers.SearchStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import pdfcore.SearchResults
import java.io.File

/** Search in a PDF: the toolbar's search button opens the bar; a word typed and sent is found, shown and marked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class JaldeTro2ActivitySearchTest {
    /**
     * A getter, so each use fetches the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        SearchResults.current = null
        SearchStore.pageBoxes.clear()
        // -1 stands for no page, since real page indices start at 0.
        SearchStore.currentPage = -1
    }

    /**
     * One page per list entry, in order, so a word's page index equals its entry's index; by
     * default "echo" is only on page 2.
     */
    private fun openSearchBar(lines: List<String> = listOf("alpha", "bravo", "delta echo")): JaldeTro2Activity {
        PDFBoxResourceLoader.init(app)
        val file = File(testDir(), "words.pdf")
        // Every test writes words.pdf to the same path, so each run replaces the previous file.
        PDDocument().use { doc ->
            for (line in lines) {
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText(); it.setFont(PDType1Font.HELVETICA, 24f); it.newLineAtOffset(100f, 700f)
                    it.showText(line); it.endText()
                }
            }
            doc.save(file)
        }
        ShadowEnvironment.addExternalDir("storage")
        val intent = Intent(app, JaldeTro2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        val activity = Robolectric.buildActivity(JaldeTro2Activity::class.java, intent).setup().get()
        // Both flags are awaited before the toolbar is touched; on timeout awaitMain returns false
        // and the test fails.
        assertTrue(awaitMain { activity.isDocumentReady() && activity.searchReady })
        layOut(activity)
        assertTrue(awaitMain { activity.readerView!!.childCount > 0 })

        activity.findViewById<View>(R.id.iv_pdf_search).performClick()
        assertTrue(awaitMain { activity.searchToolbar!!.visibility == View.VISIBLE })
        // The search bar takes the place of the top bar, which must be gone while searching.
        assertEquals(View.GONE, activity.topBar!!.visibility)
        return activity
    }

    private fun search(activity: JaldeTro2Activity, word: String) {
        val input = activity.findViewById<EditText>(R.id.et_pdf_search)
        input.setText(word)
        // Sends the same action a keyboard's search key would, so no button is involved.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun wordSentFromTheSearchBarIsShownAndMarked() {
        val activity = openSearchBar()
        search(activity, "echo")
        val reader = activity.readerView!!
        // Waits for both a hit and the viewer moving to index 2, the "delta echo" page.
        assertTrue(awaitMain { SearchResults.current != null && reader.displayedViewIndex == 2 })
        assertEquals(2, SearchResults.current!!.page)
        // Hit position over total hits: the only "echo" in the default file is hit 1 of 1.
        assertEquals("1/1", activity.findViewById<TextView>(R.id.tv_pdf_search_result).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_pdf_search_result).visibility)
        // the page's overlay draws the marks it finds in the store under its page number
        assertEquals(1, SearchStore.pageBoxes.get(2)?.size)
        assertEquals(2, SearchStore.currentPage)

        // the bar's close button ends the search: the marks go and the viewer's bars come back
        activity.findViewById<View>(R.id.iv_pdf_search_close).performClick()
        assertNull(SearchResults.current)
        assertEquals(0, SearchStore.pageBoxes.size())
        assertEquals(View.GONE, activity.searchToolbar!!.visibility)
        assertEquals(View.VISIBLE, activity.topBar!!.visibility)
        assertEquals(JaldeTro2Activity.ViewMode.NORMAL, activity.viewMode)
    }

    @Test
    fun wordNotInTheFileSaysSo() {
        val activity = openSearchBar()
        search(activity, "zulu")
        // The toast text is the only sign of a miss; no hit is set and the result row stays
        // hidden.
        assertTrue(awaitMain { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.search_no_result) })
        assertNull(SearchResults.current)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_pdf_search_result).visibility)
    }

    @Test
    fun nextAndPreviousStepThroughHitsOnSeveralPages() {
        // "echo" is on pages 0, 2 and 3 but not 1, so stepping must skip page 1 both ways.
        val activity = openSearchBar(listOf("echo one", "bravo", "echo two", "echo three"))
        val reader = activity.readerView!!
        search(activity, "echo")
        // The first hit shown is on the lowest page.
        assertTrue(awaitMain { SearchResults.current?.page == 0 })
        val next = activity.findViewById<View>(R.id.iv_pdf_search_next)
        val previous = activity.findViewById<View>(R.id.iv_pdf_search_prev)

        next.performClick()
        assertTrue(awaitMain { SearchResults.current?.page == 2 && reader.displayedViewIndex == 2 })
        next.performClick()
        assertTrue(awaitMain { SearchResults.current?.page == 3 && reader.displayedViewIndex == 3 })
        previous.performClick()
        assertTrue(awaitMain { SearchResults.current?.page == 2 && reader.displayedViewIndex == 2 })
        previous.performClick()
        assertTrue(awaitMain { SearchResults.current?.page == 0 && reader.displayedViewIndex == 0 })
        // After previous has returned to page 0, next goes to page 2 again, so stepping works the
        // same from either direction.
        next.performClick()
        assertTrue(awaitMain { SearchResults.current?.page == 2 })
    }

    /** Next with hits found while the search panel has no viewer does not crash; the shown hit stays. */
    @Test
    fun nextWithoutAViewerKeepsTheShownHit() {
        val activity = openSearchBar(listOf("echo one", "echo two"))
        search(activity, "echo")
        assertTrue(awaitMain { SearchResults.current?.page == 0 })
        // Clearing the panel's viewWrapper leaves it with no viewer while hits stay in
        // SearchResults.
        activity.searchPanel!!.viewWrapper = null
        activity.findViewById<View>(R.id.iv_pdf_search_next).performClick()
        // Read right after the click, with no wait; the hit must still be on page 0.
        assertEquals(0, SearchResults.current!!.page)
    }
}
