package all.documentreader.filereader.office.viewer.convert

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import io.cache.ConvertRepository
import io.cache.FileNode
import io.cache.TaskState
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
        ConvertRepository.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun previewsTheImagesOfTheFolderOnShow() {
        val folder = FileNode("Camera", true)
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

        assertEquals(2, activity.pager?.adapter?.itemCount)
        assertEquals("Camera", activity.titleView?.text.toString())
    }
}
