package all.documentreader.filereader.office.viewer.convert

import android.app.AppOpsManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.preview.SingleGalleryAdapter
import io.cache.ConvertRepository
import all.documentreader.filereader.office.viewer.wps.layOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The PDF editor's one-image picker. */
@RunWith(RobolectricTestRunner::class)
class ImageSingleChooseActivityTest {
    /** The picker made as the PDF viewer opens it to insert an image, with all-files access and [addImages]' pictures in the phone's media. */
    private fun create(addImages: (pictures: File) -> Unit): ActivityController<ImageSingleChooseActivity> {
        ConvertRepository.reset()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowEnvironment.addExternalDir("storage")
        val app = RuntimeEnvironment.getApplication()
        val pictures = File(Environment.getExternalStorageDirectory(), "Pictures").apply { mkdirs() }
        ImgToPDFChooseActivityTest.MediaStoreProvider.images.clear()
        addImages(pictures)
        Robolectric.buildContentProvider(ImgToPDFChooseActivityTest.MediaStoreProvider::class.java).create("media")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        return Robolectric.buildActivity(ImageSingleChooseActivity::class.java, Intent(app, ImageSingleChooseActivity::class.java)).create()
    }

    @Test
    fun withAllFilesAccessItListsThePhonesImages() {
        val activity = create { ImgToPDFChooseActivityTest.MediaStoreProvider.images += File(it, "photo.jpg").apply { writeBytes(ByteArray(10)) } }.get()
        // onStart holds the signature check that ends this unsigned build: the screen runs up to it with its observers live
        (activity.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        val adapter = activity.adapter as SingleGalleryAdapter
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (adapter.items.isNotEmpty()) return@repeat
            Thread.sleep(20)
        }

        assertEquals(ImgToPDFChooseActivityTest.MediaStoreProvider.images.map { it.path }, adapter.items.map { it.tag })
    }

    /**
     * A tile bound to an image and, before that image's size is read, bound again to an empty image file (as a fast
     * scroll recycles it): the tile keeps the empty file's broken state, not the first image's picture.
     */
    @Test
    fun aTileBoundAgainBeforeItsImageLoadsKeepsItsNewImage() {
        val bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)
        val activity = create { pictures ->
            ImgToPDFChooseActivityTest.MediaStoreProvider.images += File(pictures, "a.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            ImgToPDFChooseActivityTest.MediaStoreProvider.images += File(pictures, "empty.png").apply { writeBytes(ByteArray(0)) }
        }.visible().get()
        (activity.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        val adapter = activity.adapter as SingleGalleryAdapter
        idleUntil { adapter.items.size == 2 }
        layOut(activity)
        val first = if (adapter.showHeader) 1 else 0
        val holder = activity.recyclerView!!.findViewHolderForAdapterPosition(first) as SingleGalleryAdapter.ImageViewHolder
        idleUntil { holder.loadingOverlay.visibility == View.GONE } // its first picture is shown

        adapter.onBindViewHolder(holder, first)
        adapter.onBindViewHolder(holder, first + 1)
        val empty = adapter.items[1]
        idleUntil { !empty.exhausted }
        assertTrue(empty.exhausted)
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }
}
