package all.documentreader.filereader.office.viewer.main

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import all.documentreader.filereader.office.viewer.utils.FileRecycleHelper
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.appcompat.app.b.DBDataRepo
import androidx.recyclerview.widget.RecyclerView
import history.RecentFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import loadfile.FileRepoState
import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The home list's file menu: a file goes to the recycle bin and comes back, and a file is shared. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class HomeFileMenuTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTestState.freshAppState(context)
        AppTestState.clearStatic(FileManagerRepo::class.java, "instance")
        // an earlier test's file holder keeps its context, and through it that test's database
        AppTestState.clearStatic(FileRepoState::class.java, "single")
    }

    private fun homeWith(name: String): Pair<MainActivity, model.FileItem> {
        val file = File(Environment.getExternalStorageDirectory().apply { mkdirs() }, name).apply { writeText("pdf") }
        FileRepoState.get(context).addFile(file)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to LoadFileRepo.getInstance(context).getFileModelByPath(file.path)!!
    }

    /**
     * The menu's entry keys are hidden (all ""), so any entry takes the listener's first branch: the
     * delete sheet. Its "recycle" button moves the file to the bin; the bin's restore brings it back.
     */
    @Test
    fun menuEntryRecyclesTheFileAndTheBinRestoresIt() {
        val (activity, item) = homeWith("notes.pdf")
        activity.homeFragment!!.onMoreClick(item, 10)
        val menu = ShadowDialog.getLatestDialog()
        val rows = menu.findViewById<RecyclerView>(R.id.rcv_menu)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet !== menu && sheet.isShowing)
        sheet.findViewById<View>(R.id.btn_recycle).performClick()
        val repo = DBDataRepo.getInstance(context)
        AppTestState.waitUntil { runBlocking(Dispatchers.IO) { repo.getCacheRecycleBinList() }.isNotEmpty() }
        val binned = runBlocking(Dispatchers.IO) { repo.getCacheRecycleBinList() }
        assertEquals(listOf("notes.pdf"), binned.map { it.name })

        val restored = runBlocking { FileRecycleHelper.recoverRecycleBinFiles(activity, binned) }
        assertEquals(1, restored.size)
        assertTrue(runBlocking(Dispatchers.IO) { repo.getCacheRecycleBinList() }.isEmpty())
    }

    /** Delete for good from the menu: the Files tab's and the home's recent lists, shown again, no longer list the file. */
    @Test
    fun deletedFileLeavesTheListsWhenTheyAreShownAgain() {
        RecentFiles.add(context, "", File(Environment.getExternalStorageDirectory(), "gone.pdf").path, "gone.pdf", false)
        val (activity, item) = homeWith("gone.pdf")
        val lists = { listOf(activity.homeFragment!!.recentFiles, activity.allFilesFragment?.pagerAdapter?.files.orEmpty()).map { l -> l.any { it.name == "gone.pdf" } } }
        chooseTab(activity, R.id.tv_tab_browse)
        AppTestState.waitUntil { lists() == listOf(true, true) }
        chooseTab(activity, R.id.tv_tab_home)
        activity.homeFragment!!.onMoreClick(item, 10)
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcv_menu)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_delete).performClick()
        AppTestState.waitUntil { !File(item.path).exists() }

        chooseTab(activity, R.id.tv_tab_browse)
        chooseTab(activity, R.id.tv_tab_home)
        AppTestState.waitUntil { lists() == listOf(false, false) }
        assertEquals(listOf(false, false), lists())
    }

    private fun chooseTab(activity: MainActivity, tab: Int) {
        activity.findViewById<View>(tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The share entry's key is hidden too; the handler it runs makes a content URI of the app's
     * FileProvider for the file (a failure there starts nothing) and hands the typed share intent to
     * a chooser. The bundled-sample prefix is hidden (""), so every path is taken for a sample and
     * shared from the app's files folder: the file lies there. The share intent's action and extra
     * names are hidden too, so the URI extra is written over by the later extras of the same name:
     * only the type and the read grant are checked.
     */
    @Test
    fun shareStartsAChooserForTheTypedFile() {
        val (activity, item) = homeWith("report.pdf")
        File(context.filesDir, "report.pdf").writeText("pdf")
        // FileProvider keeps each authority's folders from its first use: an earlier test's are gone
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        ProcessFileUtil.shareFiles(activity, listOf(item), "share")

        val chooser = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
        assertNotNull(chooser)
        @Suppress("DEPRECATION")
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
