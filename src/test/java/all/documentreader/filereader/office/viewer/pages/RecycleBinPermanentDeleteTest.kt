/*
 * Puts one record into the recycle bin through DBDataRepo, opens the bin, and taps its row to
 * bring up the item's options dialog. From there it follows the permanent-delete path. Confirming
 * removes the row, the stored file and the database record, while cancelling closes only the
 * confirm dialog and leaves all three in place. Along the way the test checks the English words on
 * the options and confirm buttons, read from their TextViews.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.b.DBDataRepo
import androidx.recyclerview.widget.RecyclerView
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
import all.documentreader.filereader.office.viewer.wps.awaitMain
import java.io.File

/** A recycle-bin item's options (their buttons worded): delete for good, after the confirm dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class RecycleBinPermanentDeleteTest {
    /**
     * Read through a getter, so it always gives the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test starts from reset app state, with the file repository left unloaded.
        AppTestState.freshAppState(context, loadFileRepo = false)
    }

    /** Puts [stored] in the bin, opens the bin and its item's options; returns the bin. */
    private fun openItemOptions(stored: File): RecycleBinActivity {
        // The item was recycled one day ago (86_400_000 ms), well inside the 30-day window, so
        // opening the bin keeps it in the list.
        val item = FileItem.fromFile(stored).apply { recycleInfo = stored.path; recycleTime = System.currentTimeMillis() - 86_400_000L }
        runBlocking(Dispatchers.IO) { DBDataRepo.getInstance(context).addRecycleBinFile(item) }
        val activity = Robolectric.buildActivity(
            RecycleBinActivity::class.java,
            Intent(context, RecycleBinActivity::class.java).putExtra(RecycleBinActivity.EXTRA_FROM, 1)
        ).setup().get()
        // The list fills asynchronously, and a tap before it loads would find no row.
        AppTestState.waitUntil { activity.dataList.isNotEmpty() }
        val list = activity.findViewById<RecyclerView>(R.id.rv_recycle_bin)
        // Laying out by hand creates the row views, so position 0 has a holder to click.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return activity
    }

    @Test
    fun itemDeletedForGoodLeavesTheBinAndTheDisk() {
        val stored = File(context.filesDir, "old.docx").apply { writeText("doc") }
        val activity = openItemOptions(stored)

        val options = ShadowDialog.getLatestDialog()
        // the dialogs' buttons show their words
        assertEquals("Restore", options.findViewById<TextView>(R.id.btn_restore_file).text.toString())
        assertEquals("Delete permanently", options.findViewById<TextView>(R.id.btn_delete_restore_file).text.toString())
        options.findViewById<View>(R.id.btn_delete_restore_file).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        // The latest dialog is now a different one from the options dialog, and it is showing: the
        // delete button asks for confirmation instead of deleting at once.
        assertTrue(confirm !== options && confirm.isShowing)
        assertEquals("Cancel", confirm.findViewById<TextView>(R.id.btn_cancel).text.toString())
        assertEquals("Yes", confirm.findViewById<TextView>(R.id.btn_yes).text.toString())
        confirm.findViewById<View>(R.id.btn_yes).performClick()

        val empty = activity.findViewById<View>(R.id.ll_recycle_empty)
        // The empty view and the missing file are awaited together, since both come after the Yes
        // click returns.
        AppTestState.waitUntil { empty.visibility == View.VISIBLE && !stored.exists() }
        assertTrue(activity.dataList.isEmpty())
        assertFalse(stored.exists())
        // The record is also removed from the database list.
        assertTrue(runBlocking(Dispatchers.IO) { DBDataRepo.getInstance(context).getCacheRecycleBinList() }.isEmpty())
    }

    /** Cancel on the confirm dialog keeps the file in the bin and on the disk. */
    @Test
    fun cancelledDeleteKeepsTheItem() {
        val stored = File(context.filesDir, "kept.docx").apply { writeText("doc") }
        val activity = openItemOptions(stored)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_delete_restore_file).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.btn_cancel).performClick()

        // Cancel dismisses the confirm dialog.
        assertFalse(confirm.isShowing)
        // The condition must not turn true during the wait, because the file stays on disk.
        assertFalse(awaitMain(2000) { !stored.exists() })
        // The screen's list and the database each still hold the one record.
        assertEquals(1, activity.dataList.size)
        assertEquals(1, runBlocking(Dispatchers.IO) { DBDataRepo.getInstance(context).getCacheRecycleBinList() }.size)
    }
}
