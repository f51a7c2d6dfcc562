package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.DirectoriesVPAdapter
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.appcompat.app.b.DBDataRepo
import app.dialog.NoticeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.FileItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import kotlinx.coroutines.launch

/**
 * Folders and storage. The folders page, the storage browser and the recent/bookmark picker each
 * run the app's signature check while they start, which ends the start on this unsigned build; the
 * lists, loaders and clicks that follow the check are driven from behind it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class DirectoriesActivityTest {
    @get:Rule val exitTrap = ExitTrap()
    @get:Rule val appState = AppTestState.freshAppStateRule()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // full storage access: the folders page lists the device storage's own folders
        shadowOf(context).grantPermissions(
            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString()
            ?: list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString()
    }

    /** The storage browser opened on [folder], past its check, with its data step run. */
    private fun openStorageBrowser(folder: File): StorageActivity {
        val intent = Intent(context, StorageActivity::class.java).putExtra(StorageActivity.EXTRA_PATH, folder.path)
        val controller = Robolectric.buildActivity(StorageActivity::class.java, intent)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        return controller.get().apply { initData() }
    }

    private fun row(list: RecyclerView, name: String) =
        (0 until list.childCount).map { list.getChildAt(it) }.single {
            (it.findViewById<TextView>(R.id.tv_name) ?: it.findViewById(R.id.name)).text.toString() == name
        }

    @Test
    fun signatureCheckEndsTheStartOfTheFolderAndPickerScreens() {
        for (screen in listOf(DirectoriesActivity::class.java, StorageActivity::class.java, SelectRecentAndBookmarkFileActivity::class.java)) {
            exitTrap.exited = false
            assertTrue(screen.simpleName, exitTrap.endedByCheck { Robolectric.buildActivity(screen as Class<Activity>).setup() })
        }
    }

    @Test
    fun storageTabListsFoldersAndAFolderOpensInTheStorageBrowser() {
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        val docs = File(root, "Docs").apply { mkdirs() }
        File(docs, "plan.pdf").writeText("%PDF")
        val drafts = File(docs, "Drafts").apply { mkdirs() }
        File(drafts, "memo.docx").writeText("x")

        // The folders page: its storage tab lists the storage's folders, each with its number of entries.
        val pageController = Robolectric.buildActivity(DirectoriesActivity::class.java)
        assertTrue(exitTrap.endedByCheck { pageController.setup() })
        val page = pageController.get()
        layOut(page)
        page.onRefresh()
        val pager = page.findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
        val tab = { (pager.findViewHolderForAdapterPosition(0) as DirectoriesVPAdapter.TabViewHolder).recyclerView }
        assertTrue(awaitMain { layOut(page); "Docs" in rows(tab()) })
        assertEquals("2 files", row(tab(), "Docs").findViewById<TextView>(R.id.tv_hint).text.toString())

        // A folder row opens the storage browser on that folder.
        row(tab(), "Docs").performClick()
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(StorageActivity::class.java.name, opened.component?.className)

        val browserController = Robolectric.buildActivity(StorageActivity::class.java, Intent(opened))
        assertTrue(exitTrap.endedByCheck { browserController.setup() })
        val browser = browserController.get()
        browser.initData() // the screen's data step, which comes after its views and check
        val files = browser.findViewById<RecyclerView>(R.id.file_recycler)
        assertTrue(awaitMain { layOut(browser); rows(files).toSet() == setOf("plan.pdf", "Drafts") })
        assertEquals(listOf(docs.path), browser.pathStack)

        // Entering a sub-folder lists its files and adds it to the path bar; back returns to the folder above.
        row(files, "Drafts").performClick()
        assertTrue(awaitMain { layOut(browser); rows(files) == listOf("memo.docx") })
        assertEquals(listOf(docs.path, drafts.path), browser.pathStack)
        assertEquals(3, browser.findViewById<RecyclerView>(R.id.path_recycler).adapter!!.itemCount)
        browser.onBackPressed()
        assertTrue(awaitMain { layOut(browser); rows(files).toSet() == setOf("plan.pdf", "Drafts") })
        assertEquals(listOf(docs.path), browser.pathStack)
    }

    /** A folder in the app's own storage lists every entry, and a folder within it its own. */
    @Test
    fun storageBrowserListsAFolderOfTheAppsOwnStorageWhole() {
        val scans = File(context.getExternalFilesDir(null), "Scans").apply { mkdirs() }
        File(scans, "receipt.pdf").writeText("%PDF")
        File(scans, "letter.pdf").writeText("%PDF")
        val old = File(scans, "Old").apply { mkdirs() }
        File(old, "memo.docx").writeText("x")
        val browser = openStorageBrowser(scans)
        val files = browser.findViewById<RecyclerView>(R.id.file_recycler)
        assertTrue(awaitMain { layOut(browser); rows(files).toSet() == setOf("receipt.pdf", "letter.pdf", "Old") })

        row(files, "Old").performClick()
        assertTrue(awaitMain { layOut(browser); rows(files) == listOf("memo.docx") })
    }

    /** The storage browser lists its folder's files again when the file index refreshes. */
    @Test
    fun storageBrowserListsTheFolderWhenTheFileIndexRefreshes() {
        val folder = File(Environment.getExternalStorageDirectory(), "Shared").apply { mkdirs() }
        File(folder, "memo.docx").writeText("x")
        val intent = Intent(context, StorageActivity::class.java).putExtra(StorageActivity.EXTRA_PATH, folder.path)
        val controller = Robolectric.buildActivity(StorageActivity::class.java, intent)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val browser = controller.get()
        browser.initData() // the screen's data step, which comes after its views and check
        controller.start().resume() // the screen shown
        val files = browser.findViewById<RecyclerView>(R.id.file_recycler)
        assertTrue(awaitMain { layOut(browser); rows(files) == listOf("memo.docx") })
        File(folder, "plan.pdf").writeText("%PDF")

        browser.launch { LoadFileRepo.getInstance(context).loadFileUpdate() }
        assertTrue(awaitMain { layOut(browser); rows(files).toSet() == setOf("memo.docx", "plan.pdf") })
    }

    /** A row's menu on the recycle bin page: Delete, then Delete permanently, drops the row and the bin's record. */
    @Test
    fun deletePermanentlyOnTheBinPageDropsTheRowAndTheRecord() {
        val original = File(Environment.getExternalStorageDirectory().apply { mkdirs() }, "notes.txt").apply { writeText("x") }
        val item = FileItem.fromFile(original).apply { updateFile(File(context.filesDir, "notes.txt").apply { writeText("x") }.path) }
        original.delete()
        val repo = DBDataRepo.getInstance(context)
        runBlocking(Dispatchers.IO) { repo.addRecycleBinFile(item) }

        val intent = Intent(context, DirectoriesActivity::class.java).putExtra(DirectoriesActivity.EXTRA_TAB_INDEX, 3)
        val controller = Robolectric.buildActivity(DirectoriesActivity::class.java, intent)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val page = controller.get()
        layOut(page)
        page.onRefresh()
        val pager = page.findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
        val bin = { pager.findViewHolderForAdapterPosition(2) as DirectoriesVPAdapter.BinViewHolder }
        assertTrue(awaitMain { layOut(page); bin().recyclerView.childCount == 1 })

        bin().recyclerView.getChildAt(0).performClick() // the row's menu
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_delete).performClick() // Delete
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_delete).performClick() // Delete permanently
        assertTrue(awaitMain { layOut(page); bin().emptyView.visibility == View.VISIBLE && bin().recyclerView.visibility == View.GONE })
        assertTrue(runBlocking(Dispatchers.IO) { repo.getCacheRecycleBinList() }.isEmpty())
    }

    @Test
    fun storageBrowserOpensADocumentAndTurnsDownAnUnknownFile() {
        val folder = File(Environment.getExternalStorageDirectory(), "Inbox").apply { mkdirs() }
        File(folder, "memo.docx").writeText("x")
        File(folder, "song.xyz").writeText("?")
        val browser = openStorageBrowser(folder)
        val files = browser.findViewById<RecyclerView>(R.id.file_recycler)
        assertTrue(awaitMain { layOut(browser); rows(files).size == 2 })

        // a document opens in its viewer
        row(files, "memo.docx").performClick()
        var next: Intent? = null
        assertTrue(awaitMain { next = shadowOf(browser).nextStartedActivity; next != null })
        assertEquals(WPSViewer2Activity::class.java.name, next!!.component?.className)

        // a file of a kind the app does not read: its notice runs the signature check, which ends it; no screen opens
        exitTrap.exited = false
        assertTrue(exitTrap.endedByCheck { row(files, "song.xyz").performClick() })
        assertNull(shadowOf(browser).nextStartedActivity)
    }

    @Test
    fun theUnknownFileNoticeLeadsToTheFaq() {
        val controller = Robolectric.buildActivity(StorageActivity::class.java)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val browser = controller.get()
        // the notice as the browser builds it for such a file; its own check ends its set-up once its controls are bound
        val notice = NoticeDialog(browser, StorageDialogListener(browser))
        exitTrap.exited = false
        assertTrue(exitTrap.endedByCheck { notice.setUpContent() })
        notice.findViewById<View>(R.id.noticePolicy)!!.performClick()
        assertEquals(FaqActivity::class.java.name, shadowOf(browser).nextStartedActivity?.component?.className)
    }
}
