package all.documentreader.filereader.office.viewer.main

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.layOut
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.b.DBDataRepo
import androidx.recyclerview.widget.RecyclerView
import loadfile.FileRepoState
import model.FileItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A file of the home's recent list: its menu's details sheet, and its bookmark star. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class HomeFileActionsTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var file: File

    @get:Rule val appState = AppTestState.freshAppStateRule()

    @Before
    fun setUp() {
        file = File(Environment.getExternalStorageDirectory().apply { mkdirs() }, "report.pdf").apply { writeText("pdf data") }
        FileRepoState.get(context).addFile(file)
        DBDataRepo.getInstance(context).addOrUpdateRecentFile(FileItem.fromFile(file).apply { recentId = System.currentTimeMillis() })
    }

    /** Opens the home and hands back the test file's row of its recent (tab 0) or bookmark (tab 1) list. */
    private fun firstRow(tab: Int = 0): Pair<HomeFragment, View> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.homeFragment!!
        if (tab == 1) home.scrollTabLayout!!.getTabAt(1)!!.select()
        val files = { if (tab == 0) home.recentFiles else home.bookmarkFiles }
        AppTestState.waitUntil { files().any { it.path == file.path } && home.pagerAdapter?.getPageView(tab) != null || run { layOut(activity); false } }
        val list = home.pagerAdapter!!.getPageView(tab)!!.findViewById<RecyclerView>(R.id.rcv_page_files)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // files of earlier tests may still lie in the shared storage folder: take this test's file
        val position = files().indexOfFirst { it.path == file.path }
        list.scrollToPosition(position); list.layout(0, 0, 1080, 1920)
        return home to list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun menuHeaderShowsTheFilesDetails() {
        val (_, row) = firstRow()
        row.findViewById<View>(R.id.iv_more).performClick()
        val menu = ShadowDialog.getLatestDialog()
        assertTrue(menu.isShowing)
        menu.findViewById<View>(R.id.iv_more).performClick()

        val details = ShadowDialog.getLatestDialog()
        assertTrue(details.isShowing)
        assertFalse(menu.isShowing)
        assertEquals("report.pdf", details.findViewById<TextView>(R.id.tvFileName).text.toString())
        assertEquals(file.path, details.findViewById<TextView>(R.id.tvPath).text.toString())
        assertTrue(details.findViewById<TextView>(R.id.tvSize).text.isNotEmpty())
        assertTrue(details.findViewById<TextView>(R.id.tvCmodifyDate).text.matches(Regex("\\d\\d:\\d\\d  \\d\\d/\\d\\d/\\d{4}")))
    }

    /**
     * The star of a file on the bookmark tab takes its mark away (stored, and the tab follows).
     * Adding a mark stops before it is stored: its toast's colour is a hidden string (Color.parseColor("")).
     */
    @Test
    fun starOfABookmarkedFileRemovesItsMark() {
        val repo = DBDataRepo.getInstance(context)
        val marked = FileItem.fromFile(file).apply { favoriteId = System.currentTimeMillis(); recentId = favoriteId }
        repo.addFavoriteFile(marked)
        val (home, row) = firstRow(tab = 1)
        assertTrue(home.bookmarkFiles.any { it.path == file.path && it.favoriteId > 0 })

        row.findViewById<View>(R.id.ll_favorite).performClick()

        AppTestState.waitUntil { !repo.isFavoriteFile(marked) }
        assertFalse(repo.isFavoriteFile(marked))
        // the star's answer reloads the bookmark tab: the file is there without its mark
        AppTestState.waitUntil { home.bookmarkFiles.none { it.path == file.path && it.favoriteId > 0 } }
        assertTrue(home.bookmarkFiles.map { "${it.path} ${it.favoriteId}" }.toString(), home.bookmarkFiles.none { it.path == file.path && it.favoriteId > 0 })
    }
}
