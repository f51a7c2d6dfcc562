package all.documentreader.filereader.office.viewer.main

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.layOut
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.app.b.db.AppDatabase
import app.file.model.FavoriteFileModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A file of the home's recent list: its menu's details sheet; the bookmark tab and its star. */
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
        val ok = details.findViewById<TextView>(R.id.aij)
        assertEquals("OK", ok.text.toString())
        ok.performClick()
        assertFalse(details.isShowing)
    }

    /**
     * The bookmark tab holds the starred file alone; its star takes the mark away (stored, and the
     * file leaves the tab), and the Files tab's Bookmarks page, chosen again, lists it no more. Adding
     * a mark stops before it is stored: its toast's colour is a hidden string (Color.parseColor(""));
     * a mark stored as it then would be shows there too.
     */
    @Test
    fun starOfABookmarkedFileRemovesItsMark() {
        val plain = File(file.parentFile, "plain.pdf").apply { writeText("pdf data") }
        FileRepoState.get(context).addFile(plain)
        val marked = FileItem.fromFile(file).apply { favoriteId = System.currentTimeMillis(); recentId = favoriteId }
        // the mark is stored before the repository loads its copy of the table (one added while it loads is read twice)
        runBlocking(Dispatchers.IO) {
            AppDatabase.provider.getDatabase(context).favoriteDao()
                .insert(FavoriteFileModel(favoriteTimestamp = marked.favoriteId, fileName = file.name, filePath = file.path))
        }
        AppTestState.clearStatic(DBDataRepo::class.java, "instance")
        val repo = DBDataRepo.getInstance(context)
        AppTestState.waitUntil { repo.isFavoriteFile(marked) }
        val (home, row) = firstRow(tab = 1)
        assertEquals(listOf(file.path), home.bookmarkFiles.map { it.path })
        val activity = home.activity as MainActivity
        val filesBookmarks = { activity.allFilesFragment!!.pagerAdapter?.otherFiles?.map { it.name } }
        chooseTab(activity, R.id.tv_tab_browse)
        AppTestState.waitUntil { filesBookmarks() == listOf(file.name) }
        chooseTab(activity, R.id.tv_tab_home)

        row.findViewById<View>(R.id.ll_favorite).performClick()

        AppTestState.waitUntil { !repo.isFavoriteFile(marked) }
        assertFalse(repo.isFavoriteFile(marked))
        // the star's answer reloads the bookmark tab: the file has left it
        AppTestState.waitUntil { home.bookmarkFiles.isEmpty() }
        assertTrue(home.bookmarkFiles.isEmpty())
        chooseTab(activity, R.id.tv_tab_browse)
        AppTestState.waitUntil { filesBookmarks() == emptyList<String>() }
        assertEquals(emptyList<String>(), filesBookmarks())
        chooseTab(activity, R.id.tv_tab_home)
        repo.addFavoriteFile(FileItem.fromFile(plain).apply { favoriteId = System.currentTimeMillis() })
        chooseTab(activity, R.id.tv_tab_browse)
        AppTestState.waitUntil { filesBookmarks() == listOf(plain.name) }
        assertEquals(listOf(plain.name), filesBookmarks())
    }

    private fun chooseTab(activity: MainActivity, tab: Int) {
        activity.findViewById<View>(tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
