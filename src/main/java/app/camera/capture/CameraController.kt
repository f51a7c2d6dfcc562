package app.camera.capture

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.view.Surface
import androidx.exifinterface.media.ExifInterface
import androidx.appcompat.app.camera.CameraView
import app.camera.CameraUtils
import app.errors.AppHelper
import app.pdf.actions.SwitchAction
import aspect.AspectRatio
import focus.FocusCallback
import java.io.File
import java.util.concurrent.locks.ReentrantLock

/**
 * Drives the back camera (android.hardware.Camera) behind the scan screen's [CameraView]: opens
 * it and starts the preview on a worker thread, focuses and zooms on taps, and stops and
 * releases it with the surface.
 */
class CameraController(@JvmField val activity: TakePhotoActivity) :
	CameraView.TouchListener, CameraView.SurfaceListener {

	val context: Context get() = activity
	@JvmField val cameraCallback = TakePhotoActivity.TakePhotoCallback(activity)
	@JvmField val handler = Handler(Looper.getMainLooper())
	@JvmField var camera: Camera? = null
	@JvmField var workerThread: Thread? = null
	@JvmField var focusRunnable: Runnable? = null
	/** True when the focus mode is "auto", which focuses only on explicit autoFocus calls. */
	@JvmField var autoFocusMode = false
	/** Preview size chosen for the open camera. */
	@JvmField var previewSize: AspectRatio? = null

	var cameraView: CameraView? = null
	var viewSize: AspectRatio? = null
	var previewAreaSize: AspectRatio? = null
	var cameraId: Int? = null
	/** Shape of the picture the user sees: the preview size. */
	@JvmField var aspectRatio: AspectRatio? = null
	/** The picture size the camera writes. */
	var outputSize: AspectRatio? = null
	var previewSurface: Surface? = null
	var capturing = false
	/** Set when the camera was asked to close while a picture was being taken. */
	var pendingRequest = false
	var openRetryCount = 0
	var autoFocusEnabled = true
	var lastFocusTime = 0L
	val zoomHelper = ZoomHelper()

	private val configLock = ReentrantLock()
	private var previewRunning = false

	fun beginConfiguration() = configLock.lock()

	fun endConfiguration() = configLock.unlock()

	/** Opens the camera and starts the preview after the running worker thread ends. */
	fun openCamera() {
		val previous = workerThread
		val thread = Thread { SwitchAction(1, previous, this).invoke() }
		thread.start()
		workerThread = thread
	}

	/** Picks the first back-facing camera (else the first one) and opens it. */
	fun selectCamera() {
		val count = Camera.getNumberOfCameras()
		if (count <= 0) return
		val info = Camera.CameraInfo()
		var id = 0
		for (i in 0 until count) {
			Camera.getCameraInfo(i, info)
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				id = i
				break
			}
		}
		cameraId = id
		try {
			camera = Camera.open(id)
			openRetryCount = 0
		} catch (e: Throwable) {
			AppHelper.logException("chsc", e)
			if (openRetryCount < 2) {
				scheduleRetry()
				openRetryCount++
			}
		}
	}

	fun scheduleRetry() {
		handler.postDelayed({ openCamera() }, 500L)
	}

	/** Preview and picture sizes, orientation and focus mode for the open camera. */
	fun setupParameters() {
		val camera = camera ?: return
		val id = cameraId ?: return
		beginConfiguration()
		try {
			val preview = previewSize
				?: CameraUtils.chooseOptimalPreviewSize(camera, viewSize ?: CameraUtils.defaultSize)
			previewSize = preview
			val params = camera.parameters
			params.setPreviewSize(preview.width, preview.height)
			val ratio = preview.ratio()
			val picture = params.supportedPictureSizes
				.filter { Math.abs(it.width.toFloat() / it.height - ratio) < 0.01f }
				.maxByOrNull { it.width * it.height }
				?: params.supportedPictureSizes.maxByOrNull { it.width * it.height }
			if (picture != null) {
				params.setPictureSize(picture.width, picture.height)
				outputSize = AspectRatio(picture.width, picture.height)
			}
			camera.parameters = params
			aspectRatio = preview
			camera.setDisplayOrientation(CameraUtils.getCameraDisplayOrientation(activity, id))
		} finally {
			endConfiguration()
		}
		CameraFocusRunnable(this, 1).run()
		previewSurface = cameraView?.surfaceHolder?.surface
		previewRunning = true
	}

	fun stopPreview() {
		try {
			camera?.stopPreview()
		} catch (e: Throwable) {
			AppHelper.logException("chstp", e)
		}
		previewRunning = false
	}

	/** Taking a picture stops the preview: start it again unless the camera is to close. */
	fun restartPreview(closeRequested: Boolean) {
		if (closeRequested) return
		try {
			camera?.startPreview()
			previewRunning = true
		} catch (e: Throwable) {
			AppHelper.logException("chrp", e)
		}
	}

	/** Stops and releases the camera when its preview no longer runs or a close is pending. */
	fun releaseCamera() {
		if (capturing) {
			pendingRequest = true
			return
		}
		if (previewRunning && !pendingRequest) return
		pendingRequest = false
		previewRunning = false
		CameraFocusRunnable(this, 0).run()
	}

	/** After a failed shot: forget the sizes and open the camera again. */
	fun resetState() {
		capturing = false
		pendingRequest = false
		previewSize = null
		aspectRatio = null
		outputSize = null
		openCamera()
	}

	/** Makes the parent folder of [path] and removes an old file there. */
	fun prepareFile(path: String): File {
		val file = File(path)
		file.parentFile?.mkdirs()
		if (file.exists()) file.delete()
		return file
	}

	/** Writes the EXIF orientation tag (an ExifInterface ORIENTATION_* value) into the JPEG at [path]. */
	fun writeExif(path: String, orientation: Int) {
		try {
			val exif = ExifInterface(path)
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
			exif.saveAttributes()
		} catch (e: Throwable) {
			AppHelper.logException("chwe", e)
		}
	}

	override fun onSurfaceCreated() {
		openCamera()
	}

	override fun onSurfaceChanged() {
		// The preview buffer has a fixed size (CameraSurfaceView), so a new layout needs nothing.
	}

	override fun onSurfaceDestroyed() {
		capturing = false
		previewRunning = false
		CameraFocusRunnable(this, 0).run()
	}

	override fun onZoom(delta: Float) {
		val camera = camera ?: return
		try {
			zoomHelper.applyZoom(camera, delta)
		} catch (e: Throwable) {
			AppHelper.logException("chz", e)
		}
	}

	/** Focuses at ([x], [y]), fractions of the visible preview. */
	override fun onFocus(x: Float, y: Float, callback: FocusCallback) {
		val camera = camera ?: return
		val id = cameraId ?: return
		if (capturing || callback.mode != 0) return
		try {
			// Preview coordinates to the sensor's -1000..1000 space, undoing the display rotation.
			val degrees = CameraUtils.getCameraDisplayOrientation(activity, id)
			val (sx, sy) = when (degrees) {
				90 -> Pair(y, 1f - x)
				180 -> Pair(1f - x, 1f - y)
				270 -> Pair(1f - y, x)
				else -> Pair(x, y)
			}
			val cx = (sx * 2000f - 1000f).toInt()
			val cy = (sy * 2000f - 1000f).toInt()
			val half = 100
			val area = Rect(
				(cx - half).coerceIn(-1000, 1000 - 2 * half), (cy - half).coerceIn(-1000, 1000 - 2 * half),
				(cx + half).coerceIn(-1000 + 2 * half, 1000), (cy + half).coerceIn(-1000 + 2 * half, 1000)
			)
			focusRunnable?.let { handler.removeCallbacks(it) }
			camera.cancelAutoFocus()
			val params = camera.parameters
			if (params.supportedFocusModes?.contains("auto") == true) {
				params.focusMode = "auto"
				autoFocusMode = true
			}
			if (params.maxNumFocusAreas > 0) {
				params.focusAreas = listOf(Camera.Area(area, 1000))
			}
			if (params.maxNumMeteringAreas > 0) {
				params.meteringAreas = listOf(Camera.Area(area, 1000))
			}
			camera.parameters = params
			lastFocusTime = System.currentTimeMillis()
			camera.autoFocus(AutoFocusListener(null, this))
		} catch (e: Throwable) {
			AppHelper.logException("chf", e)
		}
	}

	/** Zoom level kept across preview restarts; a delta moves it within the camera's range. */
	class ZoomHelper {
		var zoom = 0f

		fun applyZoom(camera: Camera, delta: Float) {
			val params = camera.parameters
			if (!params.isZoomSupported) return
			zoom = (zoom + delta).coerceIn(0f, params.maxZoom.toFloat())
			params.zoom = zoom.toInt()
			camera.parameters = params
		}
	}
}
