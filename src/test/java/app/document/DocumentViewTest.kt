/*
 * Tests that office files opened through DocumentView.openFile show their text on the page list
 * and can be searched page by page. Each test writes a file into the activity's cache folder,
 * builds a Screen, and then polls the main looper until the open-finish or error callback fires.
 * pageText then reads a page's text from the main control's page list. Search goes through the
 * page manager's page control, and sheet searches follow the sheet chosen by the tab bar.
 */
package app.document

import android.app.Activity
import android.os.Looper
import lib.android.wps.ss.control.ExcelView
import lib.android.wps.system.TextFinder
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** Office files open through the viewer's path (DocumentView.openFile) and show their text as pages. */
@RunWith(RobolectricTestRunner::class)
class DocumentViewTest {
    /**
     * One visible activity per test instance; every Screen hands it out as its host.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().visible().get()

    /**
     * The subclass turns the open-finish and error callbacks into fields that the polling loop in
     * open can watch.
     */
    private inner class Screen : DocumentView() {
        var opened = false
        var error: Throwable? = null
        override fun getActivity(): Activity = this@DocumentViewTest.activity
        override fun onOpenFinish() { opened = true }
        // A null throwable still becomes a non-null error, so open's loop stops on any failed
        // load.
        override fun onLoadError(fileType: Int, throwable: Throwable?) { error = throwable ?: Exception() }
    }

    private fun open(file: File): Screen {
        val screen = Screen()
        screen.openFile(file.path)
        // Opening loads off the main thread, so the loop sleeps between main-looper idles, which
        // run the posted callbacks. It stops on success, on error or after 20 seconds.
        val end = System.currentTimeMillis() + 20000
        while (!screen.opened && screen.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A last idle runs anything posted after the flag was seen.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    private fun pageText(screen: Screen, page: Int) =
        screen.mainControl.pageListView!!.getPageItem(page)!!.text.toString()

    private fun file(name: String) = File(activity.cacheDir, name)

    @Test
    fun opensDocxXlsxAndTxtAndFindsTheirText() {
        val docx = file("two.docx")
        XWPFDocument().use { doc ->
            doc.createParagraph().createRun().setText("First paragraph here")
            doc.createParagraph().createRun().setText("Second paragraph there")
            FileOutputStream(docx).use { doc.write(it) }
        }
        val xlsx = file("two.xlsx")
        XSSFWorkbook().use { book ->
            val row = book.createSheet("Prices").createRow(0)
            row.createCell(0).setCellValue("Apples")
            row.createCell(1).setCellValue(42.0)
            FileOutputStream(xlsx).use { book.write(it) }
        }
        val txt = file("notes.txt").apply { writeText("plain line one\nplain line two") }

        val word = open(docx)
        assertTrue(word.opened)
        assertTrue(pageText(word, 0).contains("First paragraph here\nSecond paragraph there"))
        val finder = word.session.pageManager.pageControl as TextFinder
        // The query's case differs from the text, and a match is still expected.
        assertTrue(finder.search("second PARAGRAPH"))
        assertEquals(1, finder.hits.size)
        assertEquals(0, finder.pageIndex)

        val sheet = open(xlsx)
        assertTrue(sheet.control.view is ExcelView)
        // A sheet row reads as its 1-based row number, then its cells separated by tabs, with 42.0
        // shown as 42.
        assertEquals("1\tApples\t42", pageText(sheet, 0))
        assertTrue(sheet.session.pageManager.pageControl.search("42"))

        val text = open(txt)
        assertEquals("plain line one\nplain line two", pageText(text, 0))
        assertTrue(text.session.pageManager.pageControl.search("line two"))
        assertFalse(text.session.pageManager.pageControl.search("absent"))
    }

    @Test
    fun searchSelectsHitsPageByPageAndShowsTheirPage() {
        val lines = (1..100).map { if (it == 5 || it == 90) "needle $it" else "hay $it" }
        val screen = open(file("long.txt").apply { writeText(lines.joinToString("\n")) })
        val list = screen.mainControl.pageListView!!
        // The 100 lines are expected to span three pages.
        assertEquals(3, list.pageCount)
        val finder = screen.session.pageManager.pageControl
        assertTrue(finder.search("needle"))
        assertEquals(0, finder.pageIndex)
        assertFalse(finder.hasPrevious())
        assertTrue(finder.hasNext())
        // Idling runs the work that the search posted; the finder and the list are then expected
        // on page 2, where "needle 90" lies.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, finder.pageIndex)
        assertEquals(2, list.currentIndex)
        assertFalse(finder.hasNext())
    }

    @Test
    fun sheetTabsSwitchTheSheetThatSearchCovers() {
        val xlsx = file("sheets.xlsx")
        XSSFWorkbook().use { book ->
            book.createSheet("One").createRow(0).createCell(0).setCellValue("alpha")
            book.createSheet("Two").createRow(2).createCell(1).setCellValue("beta")
            FileOutputStream(xlsx).use { book.write(it) }
        }
        val screen = open(xlsx)
        val excel = screen.control.view as ExcelView
        // Search covers only the shown sheet, sheet One, so "beta" on sheet Two is not found yet.
        assertFalse(screen.session.pageManager.pageControl.search("beta"))
        excel.sheetBar.barBackground.getChildAt(1).performClick()
        assertEquals(1, excel.spreadsheet.sheetIndex)
        // "beta" sits in row index 2 and column 1, giving row number 3, an empty first cell, then
        // "beta".
        assertEquals("3\t\tbeta", pageText(screen, 0))
        assertTrue(screen.session.pageManager.pageControl.search("beta"))
    }

    @Test
    fun aDamagedFileReachesTheErrorCallback() {
        // A .docx that is not a zip archive must end in the error callback, not in the finish
        // callback.
        val screen = open(file("broken.docx").apply { writeText("not a zip") })
        assertNotNull(screen.error)
        assertFalse(screen.opened)
    }
}
