package all.documentreader.filereader.office.viewer.convert

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import all.documentreader.filereader.office.viewer.wps.layOut
import app.preview.ImagePreviewAdapter
import app.scan.adjust.BitmapCache
import io.cache.ConvertRepository
import io.cache.TaskState
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The preview of the chosen images: check or uncheck each, then go on to the adjust page. */
@RunWith(RobolectricTestRunner::class)
class ImgSelectPreviewActivityTest {
    private lateinit var host: Activity

    @Before
    fun setUp() {
        ConvertRepository.reset()
        BitmapCache.clearAll()
        shadowOf(Looper.getMainLooper()).idle()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun open(): ImgSelectPreviewActivity {
        ImgSelectPreviewActivity.launcher.start(host, 0, 1, -1L)
        val intent = shadowOf(host).nextStartedActivity
        // onStart holds the signature check that ends this unsigned build: the screen runs up to it with its observers live
        val activity = Robolectric.buildActivity(ImgSelectPreviewActivity::class.java, intent).create().get()
        (activity.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theCheckedImagesGoOnToTheAdjustPage() {
        // images that are on the phone: a missing one fails to load and can no longer be checked
        val images = listOf("a.jpg", "b.jpg").map { name ->
            File(host.cacheDir, name).apply { outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }.path
        }
        ConvertRepository.selectedImages.value = images.mapIndexedTo(ArrayList()) { i, path ->
            TaskState().apply { tag = path; label = path; remainingMillis = 10; startTime = i + 1L; selected = true; index = i + 1 }
        }
        val activity = open()
        assertEquals(2, activity.pager?.adapter?.itemCount)

        activity.toggleSelection(0)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btn_next).performClick()

        assertEquals(ObvaLiaActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(listOf(images[1]), BitmapCache.queue.map { it.path })
    }

    @Test
    fun anExpiredImageCannotBeChecked() {
        ConvertRepository.selectedImages.value =
            arrayListOf(TaskState().apply { tag = "/gone.jpg"; label = tag; remainingMillis = 0; startTime = 1L })
        val activity = open()

        activity.toggleSelection(0)

        assertEquals(false, activity.getViewModel().widgets.value!![0].selected)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.fl_check).visibility)
    }

    /**
     * A page bound to an image and, before that image's size is read, bound again to an image that is gone (as a fast
     * swipe reuses it): the page keeps the gone image's error view, not the first image's picture.
     */
    @Test
    fun aPageBoundAgainBeforeItsImageLoadsKeepsItsNewImage() {
        val image = File(host.cacheDir, "a.jpg").apply { outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }.path
        ConvertRepository.selectedImages.value = arrayListOf(
            TaskState().apply { tag = image; label = image; remainingMillis = 10; startTime = 1L },
            TaskState().apply { tag = "/gone.jpg"; label = tag; remainingMillis = 0; startTime = 2L })
        val activity = open()
        layOut(activity)
        val adapter = activity.pagerAdapterLazy.value
        val holder = (activity.pager!!.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) as ImagePreviewAdapter.PreviewHolder

        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        for (i in 0 until 100) { // until the first image's read is done
            shadowOf(Looper.getMainLooper()).idle()
            if (holder.errorView.visibility != View.VISIBLE) break
            Thread.sleep(20)
        }
        assertEquals(View.VISIBLE, holder.errorView.visibility)
    }
}
