package app.dialog

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtils
import app.install.UpdateInfo
import app.install.UpdateNote
import app.install.UpdateNotice
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The "what's new" update dialog on the home screen, and the settings page's version row that asks
 * Play for an update. Play's fake update client stands in for the Play Store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class UpdateDialogTest {
    private lateinit var activity: MainActivity
    private lateinit var play: FakeAppUpdateManager

    @Before
    fun setUp() {
        AppTestState.freshFolders()
        LocaleUtils.cachedLanguage = null // an earlier test's language hides the notes, which show in English
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        play = AppTestState.fakePlay(activity)
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun tapVersionRow() {
        activity.findViewById<View>(R.id.tv_tab_settings).performClick()
        idle()
        activity.settingFragment!!.feedbackRow!!.performClick()
        idle()
    }

    @Test
    fun offeredUpdateShowsWhatsNewWithItsNotesInOrder() {
        play.setUpdateAvailable(2)
        // The notes come from the update server (its address hidden); here they have arrived.
        val notes = UpdateInfo(version = "2.0", notice = UpdateNotice("New", arrayListOf(UpdateNote(2, "second"), UpdateNote(1, "first"))))
        activity.dialogHelper.needsShowShortcutDialogAgain(play.appUpdateInfo.result, notes, false)
        // The animation's name is hidden: Lottie's load fails off the main thread and reports back.
        repeat(10) { Thread.sleep(50); idle(100) }

        val dialog = ShadowDialog.getLatestDialog() as UpdateDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<android.widget.TextView>(R.id.tvTitle)!!.text.endsWith("2.0"))
        val list = dialog.findViewById<RecyclerView>(R.id.rvFeatures)!!
        val rows = (0 until list.childCount).map { (list.getChildAt(it) as android.widget.TextView).text.toString() }
        assertEquals(listOf("• first", "• second"), rows)
        assertEquals("Update", dialog.findViewById<android.widget.TextView>(R.id.btnUpdate)!!.text.toString())
        assertNotNull(dialog.findViewById<android.widget.ImageView>(R.id.btnClose)!!.drawable)
        dialog.findViewById<View>(R.id.btnUpdate)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    /** An update offered, accepted and downloaded through the update manager. */
    private fun downloadAnUpdate() {
        play.setUpdateAvailable(2)
        activity.updateManager.start(activity)
        idle()
        play.userAcceptsUpdate()
        play.downloadStarts()
        play.downloadCompletes()
        idle()
    }

    @Test
    fun updateButtonInstallsAnUpdateAlreadyDownloaded() {
        downloadAnUpdate()
        activity.dialogHelper.needsShowShortcutDialogAgain(play.appUpdateInfo.result, UpdateInfo(version = "2.0"), false)
        repeat(10) { Thread.sleep(50); idle(100) }
        val dialog = ShadowDialog.getLatestDialog() as UpdateDialog
        dialog.findViewById<View>(R.id.btnUpdate)!!.performClick()
        assertTrue(play.isInstallSplashScreenVisible)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun versionRowInstallsAnUpdateAlreadyDownloaded() {
        downloadAnUpdate()
        tapVersionRow()
        assertTrue(play.isInstallSplashScreenVisible)
    }

    @Test
    fun versionRowWithUpdateOfferedShowsNothingWhenItsNotesCantBeLoaded() {
        // The notes' address is hidden: their download fails, no dialog opens and the row can be tapped again.
        play.setUpdateAvailable(2)
        tapVersionRow()
        repeat(10) { Thread.sleep(50); idle(100) }
        assertFalse(ShadowDialog.getLatestDialog() is UpdateDialog)
        assertFalse(activity.settingFragment!!.pendingRefresh)
    }
}
