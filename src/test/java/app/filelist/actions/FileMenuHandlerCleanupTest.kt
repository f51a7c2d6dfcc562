package app.filelist.actions

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.appcompat.app.b.DBDataRepo
import app.core2.AppHelper
import app.dialog.CleanupDialog
import app.dialog.ProgressDialog
import android.widget.TextView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * The browse tab's file menu answer for delete: the cleanup sheet, whose confirm moves the file to
 * the recycle bin while it shows its progress. The menu's action keys are hidden (all ""), so the
 * handler's first branch, delete, answers each of them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class FileMenuHandlerCleanupTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTestState.freshAppState(context)
    }

    /** The Files tab's menu answer for delete on report.pdf: its cleanup sheet, showing. */
    private fun openCleanupSheet(): CleanupDialog {
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        val file = File(root, "report.pdf").apply { writeText("pdf") }
        ShadowStatFs.registerStats(root, 1000, 500, 500)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_tab_browse).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.allFilesFragment!!

        FileMenuHandler(activity, fragment, 11).onMenuAction(AppHelper.decode("", ""), FileItem.fromFile(file))
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet is CleanupDialog && sheet.isShowing)
        return sheet as CleanupDialog
    }

    @Test
    fun deleteShowsTheCleanupSheetAndItsConfirmRecyclesTheFile() {
        val sheet = openCleanupSheet()
        sheet.findViewById<View>(R.id.completed)!!.performClick()

        val repo = DBDataRepo.getInstance(context)
        AppTestState.waitUntil { runBlocking(Dispatchers.IO) { repo.getCacheRecycleBinList() }.isNotEmpty() && !sheet.isShowing }
        assertEquals(listOf("report.pdf"), runBlocking(Dispatchers.IO) { repo.getCacheRecycleBinList() }.map { it.name })
        assertFalse(sheet.isShowing)
    }

    /** The cleanup sheet's Cancel opens the progress sheet, whose buttons show their words; its Cancel closes it. */
    @Test
    fun cleanupCancelShowsTheProgressSheetWithItsButtons() {
        openCleanupSheet().findViewById<View>(R.id.skip)!!.performClick()
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        assertEquals(context.getString(R.string.delete), progress.findViewById<TextView>(R.id.lav)!!.text.toString())
        val cancel = progress.findViewById<TextView>(R.id.aii)!!
        assertEquals(context.getString(R.string.cancel), cancel.text.toString())
        cancel.performClick()
        assertFalse(progress.isShowing)
    }
}
