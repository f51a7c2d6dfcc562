package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.wps.layOut
import android.os.Environment
import androidx.appcompat.app.b.DBDataRepo
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import app.ui2.BaseActivity
import loadfile.FileRepoState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The search screen's page (SearchFragment): typing a name keeps the scanned files that match.
 * FileSearchActivity itself ends the run on this unsigned build (its signature check), so the
 * page is shown in the screen's own layout by a plain host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class FileSearchActivityTest {
    class Host : BaseActivity() {
        override fun getLayoutId() = R.layout.activity_file_search
        override fun initViews() {}
        override fun initData() {}
    }

    private val context get() = RuntimeEnvironment.getApplication()

    // the file holder too: one kept from an earlier test's application lists that test's files
    @get:Rule val appState = AppTestState.freshAppStateRule()

    /** The search page over three scanned files. */
    private fun openSearch(): Pair<Host, SearchFragment> {
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        listOf("notes.pdf", "budget.xlsx", "plan.docx").forEach { FileRepoState.get(context).addFile(File(root, it).apply { writeText("x") }) }
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        AppTestState.waitUntil { fragment.resultAdapter?.fileList?.size == 3 }
        return activity to fragment
    }

    @Test
    fun typingANameFindsTheFile() {
        val (activity, fragment) = openSearch()
        activity.findViewById<EditText>(R.id.search_input).setText("NOT")
        AppTestState.waitUntil { fragment.resultAdapter?.adapters?.get(0)?.items?.size == 1 }
        assertEquals("NOT", fragment.resultAdapter!!.searchText)
        assertEquals(listOf("notes.pdf"), fragment.resultAdapter!!.adapters[0]!!.items.map { it.name })
        // the row's "more" button shows and opens the file's action sheet
        AppTestState.waitUntil { layOut(activity); activity.findViewById<View>(R.id.LinearRecentView) != null }
        val more = (activity.findViewById<View>(R.id.LinearRecentView).parent as View).findViewById<ImageView>(R.id.more)
        assertNotNull(more.drawable)
        more.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theResultTabsReadTheFileTypesTheyList() {
        val (activity, fragment) = openSearch()
        val tabs = activity.findViewById<TabLayout>(R.id.search_tabs)
        assertEquals(listOf("All files", "PDF", "Word", "Excel", "PowerPoint", "Text", "Image"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(2)!!.select()
        AppTestState.waitUntil { fragment.resultAdapter?.adapters?.get(2) != null }
        assertEquals(listOf("plan.docx"), fragment.resultAdapter!!.adapters[2]!!.items.map { it.name })
    }

    /** A bookmarked file's star in the results (the star's animation name is hidden): the home shown again drops it from its Bookmarks tab. */
    @Test
    fun aStarInTheResultsShowsInTheHomesBookmarksWhenItIsShownAgain() {
        val (activity, fragment) = openSearch()
        val notes = FileRepoState.get(context).findByPath(File(Environment.getExternalStorageDirectory(), "notes.pdf").path)!!.apply { favoriteId = 1L }
        DBDataRepo.getInstance(context).addFavoriteFile(notes)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = main.get().homeFragment!!
        AppTestState.waitUntil { home.bookmarkFiles.isNotEmpty() }
        main.pause().stop()
        activity.findViewById<EditText>(R.id.search_input).setText("NOT")
        AppTestState.waitUntil { layOut(activity); activity.findViewById<View>(R.id.LinearRecentView) != null }
        activity.findViewById<View>(R.id.LinearRecentView).performClick()
        main.restart().resume()
        AppTestState.waitUntil { home.bookmarkFiles.isEmpty() }
        assertTrue(home.bookmarkFiles.isEmpty())
    }
}
