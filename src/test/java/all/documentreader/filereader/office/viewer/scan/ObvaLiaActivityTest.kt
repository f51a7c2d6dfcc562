package all.documentreader.filereader.office.viewer.scan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import android.os.Environment
import android.view.View
import io.cache.ConvertRepository
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowStatFs
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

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

    /**
     * The grey entry of the filter row, chosen for all pages, and "convert": the pages are rendered with
     * their filter and handed on (DoneTaskCoroutine) to the images-to-PDF conversion. (Under Robolectric the
     * GPU filters pass pictures unchanged and the page render stops at the corner detector's missing
     * model, so the pages handed on are checked, not pixels; BitmapCacheAiFilterTest has the AI filter's request.)
     */
    @Test
    fun aChosenFilterIsAppliedAndTheRenderedPagesGoToThePdfConversion() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000)
        run {
            listOf("s1.png", "s2.png").forEachIndexed { i, name ->
                val file = File(host.cacheDir, name)
                val bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                BitmapCache.pictures.add(CropItem().apply { id = i + 11L; path = file.path })
            }
            val activity = open()
            idle { activity.pageAdapter!!.itemCount == 2 && activity.filterAdapter!!.isLoaded }

            activity.selectAllButton!!.performClick()
            val filters = activity.filterAdapter!!
            val grey = filters.filterList().indexOfFirst { it.name == "Gray" }
            val entry = filters.onCreateViewHolder(activity.thumbnailList!!, 0)
            filters.onBindViewHolder(entry, grey)
            entry.itemView.performClick()
            assertEquals(listOf(9, 9), BitmapCache.pictures.map { it.filterType })
            shadowOf(Looper.getMainLooper()).idle() // the reload tells the pager to draw its pages again

            activity.moreView!!.performClick()
            idle { shadowOf(activity).peekNextStartedActivity() != null }
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(ImgToPDFConvertActivity::class.java.name, next.component?.className)
            val pages = ConvertRepository.imagesLiveData.value!!.map { File(it.label) }
            assertEquals(2, pages.size)
            pages.forEach { assertTrue(it.length() > 0) }

        }
    }

    /** Runs the main looper with its clock going on (the loaders wait for each other's locks with delay()). */
    private fun idle(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun withNoPagesItClosesAtOnce() {
        assertTrue(open().isFinishing)
    }
}
