/*
 * Exercises the recycle bin screen end to end, and its file helpers directly. Records enter the
 * bin through RecycleFiles or straight through DBDataRepo, and the bin is opened with EXTRA_FROM
 * set to 1. Tests poll with AppTestState.waitUntil because the list loads and changes
 * asynchronously. The restore test also keeps a stopped MainActivity behind the bin to check that
 * its lists are rebuilt when the home is shown again. The last two tests call FileHelper's copy
 * methods without any screen.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.appcompat.app.b.DBDataRepo
import app.util3.FileHelper
import app.util3.RecycleFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.FileItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import java.io.File

/** The recycle bin lists the files moved into it, restores them, and drops those kept 30 days. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class RecycleBinActivityTest {
    /**
     * A getter, so each access reads the application that Robolectric set up for the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test starts from reset app state, with the file repository left unloaded.
        AppTestState.freshAppState(context, loadFileRepo = false)
    }

    /**
     * Builds and fully starts the bin the same way for every test, with EXTRA_FROM set to 1.
     */
    private fun open() = Robolectric.buildActivity(
        RecycleBinActivity::class.java,
        Intent(context, RecycleBinActivity::class.java).putExtra(RecycleBinActivity.EXTRA_FROM, 1)
    ).setup().get()

    /** A restore from the dialog; the home's and the Files tab's lists (behind the bin) load again when next shown. */
    @Test
    fun recycledFileIsListedAndRestoredFromItsDialog() {
        val file = File(Environment.getExternalStorageDirectory(), "report.pdf").apply { parentFile?.mkdirs(); writeText("pdf") }
        // The sample-file prefix is hidden (""), so every path takes the bundled-sample branch: recorded, not moved.
        val recycled = runBlocking(Dispatchers.IO) { RecycleFiles(context, listOf(FileItem.fromFile(file))) }
        // One record comes back for the one file passed in.
        assertEquals(1, recycled.size)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.tv_tab_browse).performClick()
        val (home, files) = main.get().homeFragment!! to main.get().allFilesFragment!!
        // Reads the current objects on each call. The later check compares identity, not contents,
        // so a list rebuilt on reload counts as changed even if it holds the same files.
        val lists = { listOf(home.recentFiles, files.sideItems.firstOrNull()?.label) }
        // Waits for the Files tab's pager to get its files, so the snapshot below holds loaded
        // lists and not nulls.
        AppTestState.waitUntil(stepMs = 100) { files.pagerAdapter?.files != null }
        val before = lists()
        // Pausing and stopping the home leaves it behind the bin, as when the bin is opened on top
        // of it.
        main.pause().stop()

        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.rv_recycle_bin)
        AppTestState.waitUntil { activity.dataList.isNotEmpty() }
        assertEquals(listOf("report.pdf"), activity.dataList.map { it.name })
        // Measuring and laying out by hand creates the row views; without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Restore empties the list asynchronously, so the test waits for the empty view to turn
        // visible instead of checking at once.
        dialog.findViewById<View>(R.id.btn_restore_file).performClick()
        val empty = activity.findViewById<View>(R.id.ll_recycle_empty)
        AppTestState.waitUntil { empty.visibility == View.VISIBLE }
        assertTrue(activity.dataList.isEmpty())
        // A toast with any text shows that the restore was reported.
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())

        main.restart().resume() // the Files tab is shown again, then the home
        main.get().findViewById<View>(R.id.tv_tab_home).performClick()
        // Passes only when both the recent list and the first side item's label are new objects,
        // and the wait gives the reloads time to finish after the tab switch.
        AppTestState.waitUntil { lists().zip(before).none { (now, was) -> now === was } }
        assertTrue(lists().zip(before).none { (now, was) -> now === was })
    }

    @Test
    fun fileKeptThirtyDaysIsDeletedOnOpening() {
        val stored = File(context.filesDir, "old.docx").apply { writeText("doc") }
        // recycleTime is set 31 days back, one day past the 30-day limit: 31 * 86_400_000 ms =
        // 2_678_400_000 ms. recycleInfo points at the stored file so that its deletion can be
        // checked.
        val item = FileItem.fromFile(stored).apply { recycleInfo = stored.path; recycleTime = System.currentTimeMillis() - 31 * 86_400_000L }
        runBlocking(Dispatchers.IO) { DBDataRepo.getInstance(context).addRecycleBinFile(item) }

        val activity = open()
        val empty = activity.findViewById<View>(R.id.ll_recycle_empty)
        // Opening the bin drops the expired row and deletes its file, so the wait covers both.
        AppTestState.waitUntil { empty.visibility == View.VISIBLE && !stored.exists() }
        assertTrue(activity.dataList.isEmpty())
        assertFalse(stored.exists())
        // The database record is gone as well, not only the row on screen.
        assertTrue(runBlocking(Dispatchers.IO) { DBDataRepo.getInstance(context).getCacheRecycleBinList() }.isEmpty())
    }

    /** A restore whose name was taken meanwhile: the copy fails and the file already there stays. */
    @Test
    fun restoreOntoATakenNameKeepsTheFileThere() {
        val kept = File(Environment.getExternalStorageDirectory(), "report.pdf").apply { parentFile?.mkdirs(); writeText("kept") }
        val binned = File(context.filesDir, "binned.pdf").apply { writeText("binned") }
        // The copy onto a name that already exists reports failure in the pair's first value, and
        // it leaves that file's content unchanged.
        assertFalse(FileHelper.copyWithFallback(context, binned, kept).first)
        assertEquals("kept", kept.readText())
    }

    /** A file recycled under a name copied to the bin's storage before: the copy there is replaced. */
    @Test
    fun recyclingANameCopiedBeforeReplacesTheEarlierCopy() {
        val file = File(Environment.getExternalStorageDirectory(), "report.pdf").apply { parentFile?.mkdirs(); writeText("first") }
        val first = FileHelper.copyToAppStorage(context, FileItem.fromFile(file), file.path)
        file.writeText("second version")
        val second = FileHelper.copyToAppStorage(context, FileItem.fromFile(file), file.path)
        // Both copies of the same path land on the same destination, and the second write replaces
        // the first one's content instead of making a renamed copy.
        assertEquals(first, second)
        assertEquals("second version", File(second!!).readText())
    }
}
