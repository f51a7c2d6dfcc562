package all.documentreader.filereader.office.viewer.scan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The scan's adjust page: the taken pages, each with its crop and filter. */
@RunWith(RobolectricTestRunner::class)
class ObvaLiaActivityTest {
    private lateinit var host: Activity

    @Before
    fun setUp() {
        BitmapCache.clearAll()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Opened as the camera's "next" opens it; onStart holds the signature check that ends this unsigned build, so the screen runs up to it. */
    private fun open(): ObvaLiaActivity {
        ObvaLiaActivity.start(host, 0, 0, false)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(ObvaLiaActivity::class.java, intent).create().get()
        (activity.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        return activity
    }

    @Test
    fun showsTheTakenPagesToAdjust() {
        listOf("p1.png", "p2.png").forEachIndexed { i, name ->
            val file = File(host.cacheDir, name)
            val bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            BitmapCache.pictures.add(CropItem().apply { id = i + 1L; path = file.path })
        }
        val activity = open()
        assertTrue(activity.loadingDialog!!.isShowing)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.pageAdapter!!.itemCount == 2) return@repeat
            Thread.sleep(20)
        }

        assertEquals(2, activity.pageAdapter!!.itemCount)
        assertEquals(BitmapCache.pictures[0], BitmapCache.currentInfo)
    }

    @Test
    fun withNoPagesItClosesAtOnce() {
        assertTrue(open().isFinishing)
    }
}
