/*
 * Drives the image viewer under Robolectric with native graphics, so a real PNG decodes to its
 * real pixel size. show builds the activity, lets the trapped check end its setup, and calls
 * onReadyToShow itself. Each test then uses awaitMain to run the main looper until the viewer's
 * later result appears. The tests cover the title and decoded size, a start with no path, a rename
 * of the open file, and taps that toggle the bars.
 */
package all.documentreader.filereader.office.viewer.wps.image

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core2.AppHelper
import model.FileItem
import operation.FileOperationState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import all.documentreader.filereader.office.viewer.wps.testDir
import java.io.File
import java.time.Duration

/**
 * The image viewer, opened as the file lists open an image. Its start ends in the install and
 * signature checks on this unsigned build; the test then drives the step the screen takes once shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageViewer2ActivityTest {
    /**
     * Each test instance gets its own temporary folder, so one test's red.png or blue.png never
     * meets another's.
     */
    private val dir = testDir()
    @get:Rule val exitTrap = ExitTrap()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun show(intent: Intent): ImageViewer2Activity {
        ShadowEnvironment.addExternalDir("storage")
        val controller = Robolectric.buildActivity(ImageViewer2Activity::class.java, intent)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        // The trapped setup never reaches this step, so it is called directly; every test below
        // depends on it having run.
        return controller.get().also { it.onReadyToShow() }
    }

    private fun redImage(): Intent {
        val file = File(dir, "red.png")
        // Width 40 and height 30 differ, so a swapped sWidth and sHeight fails the size asserts.
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Intent(app, ImageViewer2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
    }

    @Test
    fun imageFileShowsInTheViewerUnderItsName() {
        val activity = show(redImage())
        assertEquals("red.png", activity.findViewById<TextView>(R.id.fileNameTv).text.toString())
        // The image is decoded after the start, so this waits for a nonzero width before checking
        // the exact sizes.
        assertTrue(awaitMain { activity.imageView!!.sWidth > 0 })
        assertEquals(40, activity.imageView!!.sWidth)
        assertEquals(30, activity.imageView!!.sHeight)
    }

    @Test
    fun noFileShowsOpenFailed() {
        // The intent carries no path extra, so there is no file to open.
        val activity = show(Intent(app, ImageViewer2Activity::class.java))
        assertTrue(awaitMain { activity.openFailedDialog != null })
    }

    @Test
    fun renamingTheOpenFileKeepsItsNewNameAndPath() {
        val activity = show(redImage())
        activity.onRename("blue.png", FileItem.fromFile(File(dir, "red.png")))
        // The rename runs as a file operation; once isOperating turns false, the file, the title
        // and the screen's fields are all checked.
        assertTrue(awaitMain { !FileOperationState.isOperating })
        val renamed = File(dir, "blue.png")
        assertTrue(renamed.exists())
        assertEquals("blue.png", activity.findViewById<TextView>(R.id.fileNameTv).text.toString())
        assertEquals("blue.png", activity.fileName)
        // fileUri now points at blue.png, so later actions on the screen use the renamed file.
        assertEquals(renamed.path, activity.fileUri!!.path)
    }

    @Test
    fun tapsOnTheImageHideThenShowTheBars() {
        val activity = show(redImage())
        val toolbar = activity.findViewById<View>(R.id.cl_toolbar)
        activity.imageView!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the 400 ms animation and the step after it
        assertEquals(View.GONE, toolbar.visibility)
        // The second tap reverses the first; the bottom bar is only checked after it, once both
        // bars are back.
        activity.imageView!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottomToolBar).visibility)
    }
}
