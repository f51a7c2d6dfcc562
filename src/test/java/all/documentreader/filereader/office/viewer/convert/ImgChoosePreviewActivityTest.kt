/*
 * Robolectric tests of ImgChoosePreviewActivity. Each test fills the shared ConvertRepository with
 * a folder of image entries before building the screen, with the first entry's path as the intent
 * extra. It then moves the lifecycle to STARTED by hand and drains the main looper so the screen's
 * observers deliver. The first test checks the pager's page count and the title. The second test
 * renders real images and checks that a two-finger spread leaves the pager on page 0.
 */
package all.documentreader.filereader.office.viewer.convert

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import io.cache.ConvertRepository
import io.cache.FileNode
import io.cache.TaskState
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.layOut
import android.graphics.Bitmap
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The chooser's full-size preview of the folder on show. */
@RunWith(RobolectricTestRunner::class)
class ImgChoosePreviewActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // ConvertRepository is a process-wide object, so resetting it here keeps values set by an
        // earlier test out of this one.
        ConvertRepository.reset()
        // Runs any work posted by the reset before the test sets its own values.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun previewsTheImagesOfTheFolderOnShow() {
        val folder = FileNode("Camera", true)
        // The startTime values 1 and 2 keep the two entries distinct; the intent opens on the
        // first path.
        listOf("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg").forEachIndexed { i, path ->
            folder.children.add(TaskState().apply { tag = path; label = path; remainingMillis = 10; startTime = i + 1L })
        }
        ConvertRepository.currentFolder.value = folder
        ConvertRepository.selectedFolder.value = Pair("/storage/emulated/0/DCIM/Camera", false)
        // as the chooser's grid opens it on a long touch of an image
        val intent = Intent(app, ImgChoosePreviewActivity::class.java)
            .putExtra(ImgToPDFChooseActivity.EXTRA_PATH, folder.children[0].tag)

        // onStart holds the signature check that ends this unsigned build: the screen runs up to it with its observers live
        val activity = Robolectric.buildActivity(ImgChoosePreviewActivity::class.java, intent).create().get()
        (activity.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        shadowOf(Looper.getMainLooper()).idle()

        // One page per child of the folder: two entries give two pages.
        assertEquals(2, activity.pager?.adapter?.itemCount)
        assertEquals("Camera", activity.titleView?.text.toString())
    }

    /** Two fingers moving apart over the previewed image (a pinch to zoom) leave the pager on its page. */
    @Test
    fun aPinchOnThePreviewedImageDoesNotTurnThePage() {
        val folder = FileNode("Camera", true)
        listOf("a.png", "b.png").forEachIndexed { i, name ->
            val file = File(app.cacheDir, name)
            // Real 30x40 PNG files, so the preview has an image to decode and can show photoView.
            file.outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            folder.children.add(TaskState().apply { tag = file.path; label = file.path; remainingMillis = file.length(); startTime = i + 1L })
        }
        ConvertRepository.currentFolder.value = folder
        val intent = Intent(app, ImgChoosePreviewActivity::class.java).putExtra(ImgToPDFChooseActivity.EXTRA_PATH, folder.children[0].tag)
        val activity = Robolectric.buildActivity(ImgChoosePreviewActivity::class.java, intent).create().get()
        (activity.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        val pager = activity.pager!!
        // Twenty rounds of layout, looper draining and a 20 ms sleep give background image loading
        // about 400 ms to finish.
        repeat(20) { layOut(activity); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.photoView).visibility)

        val pointers = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // Builds a touch-screen event with count fingers, all at y=800 and at the given x
        // positions, and sends it straight to the pager.
        fun touch(action: Int, time: Long, count: Int, vararg xs: Float) = pager.dispatchTouchEvent(MotionEvent.obtain(0L, time, action, count, pointers,
            Array(count) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 800f; pressure = 1f; size = 1f } }, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        touch(MotionEvent.ACTION_DOWN, 0L, 1, 700f)
        // The second finger (pointer index 1, shifted into the action's index bits) lands at
        // x=400.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10L, 2, 700f, 400f)
        // Each step moves finger 0 right by 30 and finger 1 left by 30, so after 10 steps the gap
        // grows from 300 to 900: a spread, not a swipe.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, 10L + step * 10, 2, 700f + step * 30, 400f - step * 30)
        touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120L, 2, 1000f, 100f)
        touch(MotionEvent.ACTION_UP, 130L, 1, 1000f)
        // Two seconds let any scroll or settle animation finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(0, pager.currentItem)
        // The pager's first child is its RecyclerView; an offset of 0 shows it was not even partly
        // dragged.
        assertEquals(0, (pager.getChildAt(0) as RecyclerView).computeHorizontalScrollOffset())
    }
}
