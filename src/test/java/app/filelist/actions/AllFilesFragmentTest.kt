package app.filelist.actions

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import all.documentreader.filereader.office.viewer.pages.TemplateFeedbackActivity
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.openOfficeViewer
import all.documentreader.filereader.office.viewer.wps.wps.shownText
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import app.list.FileSectionAdapter
import all.documentreader.filereader.office.viewer.pdf2word.view.SectorEraseProgressView
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import android.app.AppOpsManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.b.DBDataRepo
import app.filedata.PrefStore
import history.RecentFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import loadfile.FileRepoState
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The browse tab: its category grid and recent list come from the scanned storage, its Bookmarks page from the bookmarks; a pull on it scans again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class AllFilesFragmentTest {
    @get:Rule val exitTrap = ExitTrap()
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun setUp() {
        AppTestState.freshAppState(context)
        // the scans' timestamps (hidden keys, so one shared value) start unset
        AppTestState.freshPrefs()
        // and the file-type store: an earlier test's pending types would hide the access banner
        AppTestState.clearStatic(PrefStore::class.java, "instance")
        // the file holder keeps an earlier test's context, and through it that test's database
        AppTestState.clearStatic(FileRepoState::class.java, "single")
    }

    private fun openBrowseTab(recent: Boolean = true): Pair<MainActivity, AllFilesFragment> {
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        val files = listOf("report.pdf", "letter.docx").map { File(root, it).apply { writeText("x") } }
        // report.pdf was opened once: it is a recent file.
        if (recent) RecentFiles.add(context, "", files[0].path, files[0].name, false)
        files.forEach { FileRepoState.get(context).addFile(it) }
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        activity.findViewById<View>(R.id.tv_tab_browse).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.allFilesFragment!!
    }

    @Test
    fun browseTabListsScannedFilesAndOpensACategory() {
        val (activity, fragment) = openBrowseTab()
        assertEquals("browse", activity.currentPageName())
        // The page's refresh ticks are posted with delays: the main looper's clock moves on.
        AppTestState.waitUntil(stepMs = 100) { fragment.pagerAdapter?.files?.isNotEmpty() == true }
        // The recent page: the scanned entry, and again its database entry, which the hidden sample-file
        // prefix ("") takes for the app's own sample file (the database repository loads its records in
        // the background while the test adds the entry, so that entry may stand there twice).
        val recent = fragment.pagerAdapter!!.files
        assertEquals(listOf("report.pdf"), recent.map { it.name }.distinct())
        assertTrue(recent.size >= 2 && recent.first().recentId > 0L)

        // The category grid counts the scanned files. Its hidden category keys all read "", so each
        // category holds the total, and the hidden number format leaves the count out of the label.
        AppTestState.waitUntil(stepMs = 100) { fragment.sideItems.all { it.position == 2 } }
        assertEquals(List(8) { 2 }, fragment.sideItems.map { it.position })
        val grid = fragment.recyclerView!!
        assertEquals(8, grid.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.all_files_count_many, ""),
            grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.itemSubtitle).text.toString())

        // A category tap: with its key "" the storage branch comes first and opens the folders page.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(DirectoriesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun selectIconOpensMultiSelectOfTheShownList() {
        val (activity, fragment) = openBrowseTab()
        activity.findViewById<View>(R.id.all_files_select).performClick()
        assertEquals(SelectRecentAndBookmarkFileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(10, fragment.currentTab)
    }

    @Test
    fun searchIconOpensTheSearch() {
        val (activity, fragment) = openBrowseTab(recent = false)
        fragment.searchButton!!.performClick()
        assertEquals(FileSearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /** Back from the mail app that the template feedback's Submit opened, the Files tab skips its resume work: its list is not loaded again. */
    @Test
    fun backFromTheMailAppTheFilesTabSkipsItsResumeWork() {
        val (_, fragment) = openBrowseTab()
        AppTestState.waitUntil(stepMs = 100) { fragment.pagerAdapter?.files?.isNotEmpty() == true }
        val shown = fragment.pagerAdapter!!.files
        main.pause().stop()
        val feedback = Robolectric.buildActivity(TemplateFeedbackActivity::class.java)
        assertTrue(exitTrap.endedByCheck { feedback.setup() }) // its certificate check ends its start
        val page = feedback.visible().get()
        page.findViewById<RecyclerView>(R.id.itemList).getChildAt(0).performClick()
        page.findViewById<View>(R.id.submitButton).performClick()
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(page).nextStartedActivity.action)
        main.restart().resume()
        assertFalse(awaitMain(2000) { fragment.pagerAdapter!!.files !== shown })
    }

    /** The recent page's first row (its list laid out). */
    private fun recentRow(activity: MainActivity, fragment: AllFilesFragment): View {
        AppTestState.waitUntil(stepMs = 100) { fragment.pagerAdapter?.files?.isNotEmpty() == true }
        val pages = fragment.viewPager!!.getChildAt(0) as RecyclerView
        val list = { (pages.findViewHolderForAdapterPosition(0) as? FileSectionAdapter.SectionHolder)?.recyclerView }
        AppTestState.waitUntil { layOut(activity); (list()?.childCount ?: 0) > 0 }
        return list()!!.getChildAt(0)
    }

    /** The star on a recent file plays its animation and puts that file, alone, on the Bookmarks page. */
    @Test
    fun starringARecentFileListsItAloneOnTheBookmarksPage() {
        val (activity, fragment) = openBrowseTab()
        val row = recentRow(activity, fragment)
        row.findViewById<View>(R.id.ll_favorite).performClick()
        val star = row.findViewById<LottieAnimationView>(R.id.lt_favorite)
        AppTestState.waitUntil { star.composition != null }
        // The animation plays once its drawable shows: this test's window is never drawn.
        star.drawable.setVisible(true, false)
        assertTrue(star.isAnimating)
        AppTestState.waitUntil(stepMs = 100) { fragment.pagerAdapter!!.otherFiles.isNotEmpty() }
        assertEquals(listOf("report.pdf"), fragment.pagerAdapter!!.otherFiles.map { it.name })
    }

    /** A star on the Files tab shows on the home chosen again: its Bookmarks tab lists the file, its Recent row's star is filled. */
    @Test
    fun starOnTheFilesTabShowsOnTheHome() {
        val (activity, fragment) = openBrowseTab()
        val home = activity.homeFragment!!
        val homeRecent = home.pagerAdapter!!.getPageView(0)!!.findViewById<RecyclerView>(R.id.rcv_page_files)
        val homeStar = { homeRecent.measure(0, 0); homeRecent.layout(0, 0, 1080, 1920)
            homeRecent.getChildAt(0)?.findViewById<LottieAnimationView>(R.id.lt_favorite)?.drawable?.let { shadowOf(it).createdFromResId } }
        AppTestState.waitUntil { home.recentFiles.isNotEmpty() && homeStar() == R.drawable.ic_unfavorite }
        recentRow(activity, fragment).findViewById<View>(R.id.ll_favorite).performClick()

        activity.findViewById<View>(R.id.tv_tab_home).performClick()
        AppTestState.waitUntil { home.bookmarkFiles.isNotEmpty() && homeStar() == R.drawable.ic_favorite }
        assertEquals(listOf("report.pdf"), home.bookmarkFiles.map { it.name })
        assertEquals(R.drawable.ic_favorite, homeStar())
    }

    /**
     * A row's more icon (the recent list) opens the file's menu. Its entries' layout names the
     * progress view's class, whose colour is a hidden string (Color.parseColor("")): drawing the
     * entries stops in that view's constructor.
     */
    @Test
    fun rowMenuOpensAndItsEntriesReachTheProgressView() {
        val (activity, fragment) = openBrowseTab()
        recentRow(activity, fragment).findViewById<View>(R.id.iv_more).performClick()

        val menu = ShadowDialog.getLatestDialog()
        assertTrue(menu.isShowing)
        val entries = menu.findViewById<RecyclerView>(R.id.rcv_menu)
        val stop = runCatching { entries.measure(0, 0); entries.layout(0, 0, 1080, 1920) }.exceptionOrNull()
        val causes = generateSequence(stop) { it.cause }.toList()
        assertTrue(causes.toString(), causes.any { e -> e is StringIndexOutOfBoundsException && e.stackTrace.any { it.className == SectorEraseProgressView::class.java.name } })
    }

    /** A text file tapped in the recent list opens in the office viewer, which shows its lines. */
    @Test
    fun aTappedTextFileOpensInTheOfficeViewer() {
        val file = File(Environment.getExternalStorageDirectory().apply { mkdirs() }, "notes.txt").apply { writeText("golf line\nhotel line") }
        FileRepoState.get(context).addFile(file)
        RecentFiles.add(context, "", file.path, file.name, false)
        val (activity, fragment) = openBrowseTab(recent = false)
        recentRow(activity, fragment).performClick()

        var viewer: Intent? = null
        assertTrue(awaitMain { viewer = shadowOf(activity).nextStartedActivity; viewer != null })
        assertEquals(WPSViewer2Activity::class.java.name, viewer!!.component?.className)
        val shown = exitTrap.openOfficeViewer(file, viewer!!)
        assertTrue(awaitMain { "golf line\nhotel line" in shownText(shown) })
    }

    @Test
    fun withoutFileAccessABannerAsksForItAndOpensTheSystemSetting() {
        // The user has not given the app access to all files.
        shadowOf(context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_ERRORED)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_tab_browse).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.allFilesFragment!!
        // The scanned lists stay; a banner above them asks for access to all files.
        assertEquals(View.VISIBLE, fragment.grantAccessLayout!!.visibility)
        assertEquals(View.GONE, fragment.permissionLayout!!.visibility)
        assertEquals(View.VISIBLE, fragment.refreshLayout!!.visibility)

        activity.findViewById<View>(R.id.all_files_access_button).performClick()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).nextStartedActivity.action)
    }

    /** The loading guide over the Files tab lets a tap on the category it leaves clear through to that category. */
    @Test
    fun theLoadingGuideLetsATapOnItsClearCategoryThrough() {
        val (activity, fragment) = openBrowseTab()
        AppTestState.waitUntil(stepMs = 100) { fragment.sideItems.all { it.position == 2 } }
        fragment.showLoadingGuide()
        shadowOf(Looper.getMainLooper()).idle()
        val guide = fragment.guideLayout!!
        assertTrue(guide.isShowing)
        // A device draws the guide, and so places its clear area, before a tap can reach it: this test's window is never drawn.
        guide.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        val row = fragment.recyclerView!!.getChildAt(0)
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // low on the row: the list sits below the screen's top, so there the row's place in its list and on the screen differ
            val event = MotionEvent.obtain(0L, 0L, action, at[0] + row.width / 2f, at[1] + row.height * 0.9f, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DirectoriesActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    /** The file index: the database's copy of the last full scan. */
    private fun indexedNames() = runBlocking(Dispatchers.IO) { DBDataRepo.getInstance(context).getCacheFileList() }.map { it.name }

    @Test
    fun pullToRefreshScansTheStorageAgain() {
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_tab_browse).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.allFilesFragment!!
        // the scan that the start ran found an empty storage
        val repo = LoadFileRepo.getInstance(context)
        AppTestState.waitUntil(stepMs = 100) { repo.permissionJob?.isCompleted == true }
        assertEquals(emptyList<String>(), indexedNames())

        // a file saved since, in a new folder: the pull on the list starts a new full scan, which indexes it
        File(root, "docs").mkdirs()
        File(root, "docs/notes.pdf").writeText("x")
        fragment.onRefresh(fragment.refreshLayout!!)
        AppTestState.waitUntil(stepMs = 100) { indexedNames().isNotEmpty() }
        assertEquals(listOf("notes.pdf"), indexedNames())
        // the scan's last steps end before the next test
        AppTestState.waitUntil { repo.permissionJob?.isCompleted == true }
    }
}
