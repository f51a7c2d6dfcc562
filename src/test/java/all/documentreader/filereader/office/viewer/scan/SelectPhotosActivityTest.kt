/*
 * Tests the photo selection screen that the camera screen's gallery button opens. setUp clears the
 * shared BitmapCache, starts the camera screen from a plain host activity and queues two ten-byte
 * files as CropItems with ids 1 and 2. open() clicks the gallery button and builds the selection
 * screen from the intent that click recorded, so it sees the queued photos. The first test keeps
 * one photo and checks the strip marks, then checks that Done hands only that photo on to
 * ObvaLiaActivity and finishes the screen.
 */
package all.documentreader.filereader.office.viewer.scan

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import all.documentreader.filereader.office.viewer.wps.layOut
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The camera's gallery: the photos taken so far, to keep or drop before the adjust page. */
@RunWith(RobolectricTestRunner::class)
class SelectPhotosActivityTest {
    private lateinit var camera: TakePhotoActivity

    @Before
    fun setUp() {
        // BitmapCache is static, so without clearing it items queued by an earlier test would join
        // the two the assertions expect.
        BitmapCache.clearAll()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TakePhotoActivity.start(host, 0, 0)
        // The camera screen is built from the intent start() recorded on the host, so it gets the
        // same extras the app would pass.
        camera = Robolectric.buildActivity(TakePhotoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        listOf("p1.jpg", "p2.jpg").forEachIndexed { i, name ->
            BitmapCache.queue.add(CropItem().apply {
                // Ids come from the list index: p1.jpg gets 1, p2.jpg gets 2.
                id = i + 1L
                // The file is written first so the queued path names a real file, ten zero bytes
                // long.
                path = File(camera.cacheDir, name).apply { writeBytes(ByteArray(10)) }.path
            })
        }
    }

    /** Opened with the camera's gallery button. */
    private fun open(): SelectPhotosActivity {
        // Clears earlier recorded starts so the intent read next is the one the gallery click
        // produced.
        shadowOf(camera.application).clearNextStartedActivities()
        camera.galleryView!!.performClick()
        val intent = shadowOf(camera).nextStartedActivity
        return Robolectric.buildActivity(SelectPhotosActivity::class.java, intent).setup().get()
    }

    @Test
    fun theKeptPhotosGoOnToTheAdjustPage() {
        val activity = open()
        // Runs queued main-thread work so the thumbnail adapter has both queued photos, and the
        // count of 2 holds.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, activity.getThumbnailAdapter().items.size)
        val done = activity.findViewById<View>(R.id.llDone)
        // With no photo kept, Done starts out disabled.
        assertFalse(done.isEnabled)

        activity.toggleCurrentSelection()
        assertTrue(done.isEnabled)
        // the strip: the photo on show wears its badge, the kept one its check
        layOut(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // The !! calls fail the test if the row at position i has no view holder, which is why the
        // list is laid out and idled first.
        val mark = { i: Int, id: Int -> activity.recyclerView!!.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<ImageView>(id) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(mark(0, R.id.image_badge).visibility, mark(0, R.id.check_icon).visibility, mark(1, R.id.check_icon).visibility))
        assertTrue(mark(0, R.id.image_badge).drawable != null && mark(0, R.id.check_icon).drawable != null)
        done.performClick()

        assertEquals(ObvaLiaActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The queue still holds both photos, but pictures receives only the first, the one that
        // was toggled.
        assertEquals(listOf(BitmapCache.queue[0].path), BitmapCache.pictures.map { it.path })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withNoPhotoKeptDoneDoesNothing() {
        val activity = open()
        // Calls the Done handler directly, since the button itself is disabled with nothing kept.
        activity.proceedWithSelection()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
