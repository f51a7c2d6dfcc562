package all.documentreader.filereader.office.viewer.convert

import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.preview.SingleGalleryAdapter
import io.cache.ConvertRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The PDF editor's one-image picker. */
@RunWith(RobolectricTestRunner::class)
class ImageSingleChooseActivityTest {
    @Test
    fun withAllFilesAccessItListsThePhonesImages() {
        ConvertRepository.reset()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowEnvironment.addExternalDir("storage")
        val app = RuntimeEnvironment.getApplication()
        val pictures = File(Environment.getExternalStorageDirectory(), "Pictures").apply { mkdirs() }
        ImgToPDFChooseActivityTest.MediaStoreProvider.images.clear()
        ImgToPDFChooseActivityTest.MediaStoreProvider.images += File(pictures, "photo.jpg").apply { writeBytes(ByteArray(10)) }
        Robolectric.buildContentProvider(ImgToPDFChooseActivityTest.MediaStoreProvider::class.java).create("media")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)

        // as the PDF viewer opens it to insert an image
        val intent = Intent(app, ImageSingleChooseActivity::class.java)
        // onStart holds the signature check that ends this unsigned build: the screen runs up to it with its observers live
        val activity = Robolectric.buildActivity(ImageSingleChooseActivity::class.java, intent).create().get()
        (activity.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        val adapter = activity.adapter as SingleGalleryAdapter
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (adapter.items.isNotEmpty()) return@repeat
            Thread.sleep(20)
        }

        assertEquals(ImgToPDFChooseActivityTest.MediaStoreProvider.images.map { it.path }, adapter.items.map { it.tag })
    }
}
