package all.documentreader.filereader.office.viewer.scan

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Looper
import android.view.View
import all.documentreader.filereader.office.viewer.AppTestState
import androidx.exifinterface.media.ExifInterface
import app.camera.capture.CameraController
import app.camera.capture.TakePhotoCoroutine
import app.camera.result.CameraResult
import aspect.AspectRatio
import kotlinx.coroutines.Dispatchers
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import java.io.ByteArrayOutputStream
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

    /** A shot taken with the phone turned 270 degrees is saved unturned, its tag saying to turn it by 270. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aShotTakenTurned270IsTaggedToTurnBy270() {
        val activity = open()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo()) // a back camera, its sensor unturned
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val path = File(activity.cacheDir, "turned.jpg").path
        TakePhotoCoroutine(AspectRatio(40, 30), TakePhotoActivity.TakePhotoCallback(activity), CameraController(activity), jpeg, 0, 4000, 270, path)
            .launchIn(activity, Dispatchers.IO)
        AppTestState.waitUntil { BitmapCache.queue.isNotEmpty() }
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
    }
}
