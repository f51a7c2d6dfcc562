package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import android.Manifest
import android.animation.ValueAnimator
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.b.DBDataRepo
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.pdf.actions.ActionAnimatorListener
import app.dialog.StorageSpaceDialog
import app.pages.decor.ToastUtils
import loadfile.FileRepoState
import R.UiActionRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/**
 * The multi-select screen of the recent and bookmarked files, driven behind its signature check
 * (which ends its start on this unsigned build): its list loads, rows and check-all select, the
 * remove action takes the chosen files off the list and out of their records, and recycling every
 * file closes it and lets the home screen offer the recycle bin.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class SelectRecentAndBookmarkFileActivityTest {
    @get:Rule val exitTrap = ExitTrap()
    @get:Rule val appState = AppTestState.freshAppStateRule()
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var root: File

    @Before
    fun setUp() {
        shadowOf(context).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        // two scanned files, both opened before: recent files
        listOf("report.pdf", "letter.docx").forEachIndexed { i, name ->
            FileRepoState.get(context).addFile(File(root, name).apply { writeText("x") })
            LoadFileRepo.getInstance(context).getFileModelByPath(File(root, name).path)!!.recentId = 1000L + i
        }
    }

    /** Opens the picker as the home's long press does, and lets its list load behind the check. */
    private fun openPicker(home: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get(),
                           beforeLoad: (SelectRecentAndBookmarkFileActivity) -> Unit = {}): SelectRecentAndBookmarkFileActivity {
        SelectRecentAndBookmarkFileActivity.start(home, 10, false, null)
        val controller = Robolectric.buildActivity(SelectRecentAndBookmarkFileActivity::class.java, shadowOf(home).nextStartedActivity)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val picker = controller.get()
        beforeLoad(picker)
        return picker
    }

    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.fileTitle).text.toString() }
    private fun selectedText(picker: SelectRecentAndBookmarkFileActivity) = picker.findViewById<TextView>(R.id.txt_selected).text.toString()

    @Test
    fun selectRecentFilesAndRemoveThemFromTheRecentList() {
        val picker = openPicker()
        val list = picker.findViewById<RecyclerView>(R.id.list_files)
        assertTrue(awaitMain { layOut(picker); names(list).toSet() == setOf("report.pdf", "letter.docx") })
        assertEquals("0 selected", selectedText(picker))

        // check-all selects every file, a second tap none
        picker.findViewById<View>(R.id.iv_check).performClick()
        assertEquals("2 selected", selectedText(picker))
        picker.findViewById<View>(R.id.iv_check).performClick()
        assertEquals("0 selected", selectedText(picker))

        // one row selected, then the remove action and its dialog's yes
        list.getChildAt(names(list).indexOf("report.pdf")).performClick()
        assertEquals("1 selected", selectedText(picker))
        picker.findViewById<View>(R.id.layout_un_recycle).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()

        assertTrue(awaitMain { layOut(picker); names(list) == listOf("letter.docx") })
        assertEquals(0L, LoadFileRepo.getInstance(context).getFileModelByPath(File(root, "report.pdf").path)!!.recentId)
        assertFalse(picker.isFinishing)
    }

    @Test
    fun inTheBookmarkListTheRemoveActionDropsTheBookmarkNotTheRecentRecord() {
        val bookmarked = LoadFileRepo.getInstance(context).getFileModelByPath(File(root, "report.pdf").path)!!
        bookmarked.favoriteId = 2000L
        DBDataRepo.getInstance(context).addFavoriteFile(bookmarked)
        // the bookmark list (mode 11; the launch keys are hidden strings, so the intent carries the recent mode)
        val picker = openPicker { it.mode = 11 }
        assertTrue(awaitMain { picker.adapter!!.files.isNotEmpty() })
        picker.adapter!!.files.forEach { it.isChecked = it.path == bookmarked.path }

        picker.findViewById<View>(R.id.layout_un_recycle).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()

        assertTrue(DBDataRepo.getInstance(context).favoriteFileList.isEmpty())
        assertEquals(0L, bookmarked.favoriteId)
        assertEquals(1000L, bookmarked.recentId)
        assertFalse(picker.adapter!!.files.any { it.path == bookmarked.path })
    }

    /** Remove from recent, then a bookmark's Remove, in the picker opened from the home: the home shown again drops them. */
    @Test
    fun removalsInThePickerLeaveTheHomesListsWhenItIsShownAgain() {
        val bookmarked = LoadFileRepo.getInstance(context).getFileModelByPath(File(root, "report.pdf").path)!!.apply { favoriteId = 2000L }
        DBDataRepo.getInstance(context).addFavoriteFile(bookmarked)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = main.get().homeFragment!!
        AppTestState.waitUntil { home.recentFiles.size == 2 && home.bookmarkFiles.size == 1 }
        for ((mode, homeList) in listOf(10 to { home.recentFiles }, 11 to { home.bookmarkFiles })) {
            main.pause().stop()
            val picker = openPicker(main.get()) { it.mode = mode }
            assertTrue(awaitMain { picker.adapter!!.files.isNotEmpty() })
            picker.adapter!!.files.forEach { it.isChecked = true }
            picker.findViewById<View>(R.id.layout_un_recycle).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
            main.restart().resume()
            AppTestState.waitUntil { homeList().isEmpty() }
            assertTrue(homeList().isEmpty())
        }
    }

    @Test
    fun theFooterControlsAndTheRemoveDialogsButtonsHaveWordsAndBackShowsAndCloses() {
        val picker = openPicker { it.mode = 11 }
        val footer = listOf(R.id.layout_share, R.id.layout_recycle, R.id.layout_un_recycle)
        assertEquals(listOf("Share", "Delete", "Remove"), footer.map { (picker.findViewById<ViewGroup>(it).getChildAt(0) as TextView).text.toString() })

        assertTrue(awaitMain { picker.adapter!!.files.isNotEmpty() })
        picker.adapter!!.files[0].isChecked = true
        picker.findViewById<View>(R.id.layout_un_recycle).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Cancel", "Yes"), listOf(R.id.btn_cancel, R.id.btn_yes).map { dialog.findViewById<TextView>(it).text.toString() })
        val back = picker.findViewById<ImageView>(R.id.iv_back)
        assertNotNull(back.drawable)
        back.performClick()
        assertTrue(picker.isFinishing)
    }

    /** Too little free space for the recycle bin: its warning shows its button's word, which opens the files app. */
    @Test
    fun recyclingWithoutSpaceWarnsWithItsButtonsWord() {
        ShadowStatFs.registerStats(root, 1000, 0, 0)
        val picker = openPicker()
        assertTrue(awaitMain { picker.adapter!!.files.size == 2 })
        picker.findViewById<View>(R.id.iv_check).performClick()
        picker.findViewById<View>(R.id.layout_recycle).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.completed).performClick()
        val warning = ShadowDialog.getLatestDialog()
        assertTrue(warning is StorageSpaceDialog && warning.isShowing)
        val open = warning.findViewById<TextView>(R.id.u)
        assertEquals("Open settings", open.text.toString())
        while (shadowOf(picker).nextStartedActivity != null) Unit
        open.performClick()
        assertTrue(shadowOf(picker).nextStartedActivity != null)
    }

    /** Recycles the whole list from the picker opened on the home screen; returns the home and the bar it then shows. */
    private fun recycleAllFromTheHome(): Pair<MainActivity, View> {
        ShadowStatFs.registerStats(root, 1000, 1000, 1000)
        // the home screen, which the picker returns to (the picker's own start ends at its check)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        SelectRecentAndBookmarkFileActivity.start(home, 10, false, null)
        val controller = Robolectric.buildActivity(SelectRecentAndBookmarkFileActivity::class.java, shadowOf(home).nextStartedActivity)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val picker = controller.get()
        val list = picker.findViewById<RecyclerView>(R.id.list_files)
        assertTrue(awaitMain { layOut(picker); names(list).size == 2 })

        // check-all, the recycle action and its sheet's go-ahead: both files go to the bin
        picker.findViewById<View>(R.id.iv_check).performClick()
        picker.findViewById<View>(R.id.layout_recycle).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.completed).performClick()
        assertTrue(awaitMain { picker.isFinishing })

        // a moment later the home shows the bar whose button opens the recycle bin
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        return home to content.getChildAt(content.childCount - 1)
    }

    @Test
    fun recyclingTheWholeListClosesThePickerAndTheHomeOpensTheRecycleBin() {
        val (home, bar) = recycleAllFromTheHome()
        while (shadowOf(home).nextStartedActivity != null) Unit
        bar.findViewById<View>(R.id.textView).performClick()
        assertEquals(RecycleBinActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    /** The bin bar's action run by an animation's listener (kind 1): the animation cancelled, the bin opens once. */
    @Test
    fun theBinActionOfACancelledAnimationOpensTheBinOnce() {
        val picker = Robolectric.buildActivity(SelectRecentAndBookmarkFileActivity::class.java).get()
        @Suppress("UNCHECKED_CAST")
        val action = UiActionRunner(picker, 2) as () -> Unit
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000)
        animator.addListener(ActionAnimatorListener(1, action))
        animator.start()
        animator.cancel()
        assertEquals(RecycleBinActivity::class.java.name, shadowOf(picker).nextStartedActivity.component?.className)
        assertNull(shadowOf(picker).nextStartedActivity)
    }

    @Test
    fun theRecycleBinBarGoesAfterTwoSecondsThoughAToastShowsMeanwhile() {
        val (home, bar) = recycleAllFromTheHome()
        ToastUtils.show(home, "Copied", null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertNull(bar.parent)
    }
}
