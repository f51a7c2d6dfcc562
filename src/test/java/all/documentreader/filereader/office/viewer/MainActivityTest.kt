package all.documentreader.filereader.office.viewer

import all.documentreader.filereader.office.viewer.ad.MainAdLoader
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dialog.RenameDialog
import app.util3.StatusBarUtils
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
import java.io.File
import loadfile.FileRepoState

/** The main screen: its full-screen ad on the ads stand-in and its close, and the home page renaming a file of the scanned list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class MainActivityTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTestState.freshAppState(context)
    }

    /** The rename dialog (as the file menus open it) shows its heading and both buttons' words; its OK renames the file. */
    @Test
    fun homeRenamesAScannedFile() {
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        val draft = File(root, "draft.pdf").apply { writeText("pdf") }
        val repo = LoadFileRepo.getInstance(context)
        FileRepoState.get(context).addFile(draft)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.homeFragment!!

        val item = repo.getFileModelByPath(draft.path)!!
        val dialog = RenameDialog.Factory.create(activity, 11, item, home).apply { show() }
        val word = { id: Int -> dialog.findViewById<TextView>(id)!!.text.toString() }
        assertEquals(listOf("Rename", "OK", "Cancel"), listOf(word(R.id.title), word(R.id.btn_confirm), word(R.id.btn_cancel)))
        assertTrue(dialog.clearButton!!.isShown && (dialog.clearButton as ImageView).drawable != null)
        dialog.nameEditText!!.setText("final")
        dialog.findViewById<View>(R.id.btn_confirm)!!.performClick()
        AppTestState.waitUntil { File(root, "final.pdf").exists() }
        assertTrue(File(root, "final.pdf").exists())
        assertFalse(draft.exists())
    }

    @Test
    fun homeAsksForItsFullScreenAdThroughItsCallbacksAndGoesOn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val listeners = MainAdLoader.getInstance(activity).listeners
        assertTrue(listeners.contains(activity.mainAdCallback) && listeners.contains(activity.interstitialAdCallback))
        assertEquals(1, activity.adAttempts)
        // The stand-in network never fills: no ad comes up and the home page stays.
        assertFalse(activity.isAdShowing)
        assertTrue(activity.homeFragment!!.isAdded)
        // An ad's close (run here, as none fills) sets the home's status bar back from the ad's.
        StatusBarUtils.setStatusBarColor(activity.window, Color.BLACK)
        activity.interstitialAdCallback.onAdClose()
        val bar = activity.window.decorView.findViewWithTag<View>("StatusBarPlaceholder")
        assertEquals(activity.getColor(R.color.white), (bar.background as ColorDrawable).color)
    }
}
