package all.documentreader.filereader.office.viewer.scan

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import app.camera.result.CameraResult
import app.scan.adjust.BitmapCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import prefs.KeyValueStore
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The scanner's camera screen; Robolectric has no camera, so the permission and result handlers are what run. */
@RunWith(RobolectricTestRunner::class)
class TakePhotoActivityTest {
    private lateinit var host: Activity

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BitmapCache.clearAll()
        // the store outlives a test: the camera permission counts as not asked yet
        KeyValueStore.get(host).putBoolean("camera_permission_asked", false)
        // the test's plain application installs no conversion module, but an earlier test's ProApplication left its own,
        // and the store may hold what that test wrote: with the module, the camera's start marks its ad preload under
        // the hidden key ("") that the refusal reads as a time
        app.ui.AppHelper.service = null
        KeyValueStore.get(host).putLong(0L, "")
    }

    /** Opens the camera as the home page's scan entry does (a new scan). */
    private fun open(): TakePhotoActivity {
        TakePhotoActivity.start(host, 0, 0)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(TakePhotoActivity::class.java, intent).setup().get()
        return activity
    }

    @Test
    fun asksForTheCameraAndExplainsWhenRefused() {
        val activity = open()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))

        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aTakenPhotoIsQueuedAndNextOpensTheAdjustPage() {
        val activity = open()
        assertEquals(View.GONE, activity.nextView?.visibility)
        val photo = File(activity.cacheDir, "shot.jpg").apply { writeBytes(ByteArray(10)) }

        shadowOf(host.application).clearNextStartedActivities()
        TakePhotoActivity.TakePhotoCallback(activity).onResult(CameraResult.Success(photo.path))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(photo.path), BitmapCache.queue.map { it.path })
        assertEquals(View.VISIBLE, activity.nextView?.visibility)
        activity.nextView!!.performClick()
        assertEquals(ObvaLiaActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(listOf(photo.path), BitmapCache.pictures.map { it.path })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theGalleryButtonOpensThePhotoSelection() {
        val activity = open()
        shadowOf(host.application).clearNextStartedActivities()
        activity.galleryView!!.performClick()
        assertEquals(SelectPhotosActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
