/*
 * Turns the JPEG bytes of a captured photo into a cropped, possibly downscaled file at filePath
 * and reports the outcome to the callback. run first checks free storage. Then, under a 10-second
 * timeout, it reads only the image bounds and builds a crop rectangle in display orientation: an
 * aspect-ratio crop first, then the view's clip fractions. It maps that rectangle back to raw
 * image coordinates, decodes just that region and writes it as JPEG. Orientation is carried either
 * by an EXIF tag or by rotating the pixels. Both the low-space exit and the normal end switch to
 * the main thread to report the result and release the camera.
 */
package app.camera.capture

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity.TakePhotoCallback
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Environment
import android.os.StatFs
import app.camera.CameraUtils
import app.camera.result.CameraResult
import app.camera.size.AspectRatio
import app.errors.AppHelper
import app.util4.CommonUtils
import java.io.ByteArrayInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import androidx.lifecycle.lifecycleScope
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * data holds the JPEG bytes from the camera; maxSize caps the longer side of the saved image, and
 * rotation is added to the display orientation to get the orientation that is stored or applied.
 */
internal class TakePhotoCoroutine(
    private val pictureSize: AspectRatio,
    private val callback: TakePhotoCallback,
    private val helper: CameraController,
    private val data: ByteArray,
    private val cameraId: Int,
    private val maxSize: Int,
    private val rotation: Int,
    private val filePath: String
) {

    /** The form Java callers build it in: the last argument (a continuation) is unused. */
    constructor(
        pictureSize: AspectRatio, callback: TakePhotoCallback, helper: CameraController, data: ByteArray,
        cameraId: Int, maxSize: Int, rotation: Int, filePath: String, @Suppress("UNUSED_PARAMETER") continuation: Any?
    ) : this(pictureSize, callback, helper, data, cameraId, maxSize, rotation, filePath)

    /** Runs [run] in [activity]'s lifecycle scope with [context] (dispatcher and error handler). */
    fun launchIn(activity: TakePhotoActivity, context: CoroutineContext) {
        activity.lifecycleScope.launch(context) { run() }
    }

    suspend fun run() {

        // Free space on the data partition in decimal megabytes (bytes / 1000 / 1000); if the
        // query throws or yields zero or less, 100 is assumed, so the check below still has a
        // value.
        val availableStorageInMB by lazy {
            runCatching {
                val s = StatFs(Environment.getDataDirectory().path)
                val valInMB = (s.blockSizeLong * s.availableBlocksLong).div(1000f).div(1000f)
                // A negative block product falls back to StatFs.freeBytes.
                if (valInMB < 0) {
                    (s.freeBytes).div(1000f).div(1000f)
                } else valInMB
            }.getOrNull()?.takeIf { it > 0f } ?: 100f
        }
        // Four bytes per pixel of the requested size, in the same megabytes: 4000 x 3000 gives 48,
        // so at least 96 must be free.
        val requireSpace = pictureSize.width * pictureSize.height * 4 / 1000f / 1000f

        // require twice the estimated bitmap size in free storage
        if (availableStorageInMB < requireSpace * 2) {
            val localError = Exception("No enough space")
            // The error is delivered and the camera stopped and released on the main thread,
            // without any file being written.
            withContext(Dispatchers.Main) {
                callback.onResult(
                    CameraResult.Error(
                        exception = localError
                    )
                )
                helper.stopPreview()
                helper.releaseCamera()
            }
            return
        }

        // Every branch of this block ends with filePath, so a null result can only mean the 10000
        // ms timeout elapsed.
        val result = withTimeoutOrNull(10000) {
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are allocated.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
            val imageWidth = options.outWidth
            val imageHeight = options.outHeight
            val dis = CameraUtils.getCameraDisplayOrientation(helper.activity, cameraId)
            val scale: Float
            val targetAspectRatio: AspectRatio
            val srcRect: Rect
            // rotated by 90 or 270 degrees: swap the dimensions
            if (dis != 0 && dis % 180 != 0) {
                // For a 4000 x 3000 image at 90 degrees, the working rect is 3000 x 4000 and scale
                // is 0.75, compared against the swapped target.
                scale = imageHeight.toFloat() / imageWidth.toFloat()
                srcRect = Rect(0, 0, imageHeight, imageWidth)
                targetAspectRatio = AspectRatio(pictureSize.height, pictureSize.width)
            } else {
                scale = imageWidth.toFloat() / imageHeight.toFloat()
                srcRect = Rect(0, 0, imageWidth, imageHeight)
                targetAspectRatio = pictureSize
            }

            // crop to the target aspect ratio
            if (scale > targetAspectRatio.ratio()) {
                val newWidth = srcRect.height() * targetAspectRatio.ratio()
                val delta = (0.5f * (srcRect.width() - newWidth)).toInt()
                srcRect.set(srcRect.left + delta, srcRect.top, srcRect.right - delta, srcRect.bottom)
            } else {
                val newHeight = srcRect.width() / targetAspectRatio.ratio()
                val delta = (0.5f * (srcRect.height() - newHeight)).toInt()
                srcRect.set(srcRect.left, srcRect.top + delta, srcRect.right, srcRect.bottom - delta)
            }
            // fRect holds fractions of the cropped rect: on 500..3500 (width 3000), left 0.1 and
            // right 0.9 give 800..3200.
            helper.cameraView?.let { view ->
                view.getClipRectF()?.let { fRect ->
                    // apply the view's relative clip rectangle
                    val width = srcRect.width()
                    val height = srcRect.height()
                    val calculatedLeft = (srcRect.left + width * fRect.left).toInt()
                    val calculatedTop = (srcRect.top + height * fRect.top).toInt()
                    val calculatedRight = (srcRect.right - width * (1 - fRect.right)).toInt()
                    val calculatedBottom = (srcRect.bottom - height * (1 - fRect.bottom)).toInt()
                    srcRect.set(calculatedLeft, calculatedTop, calculatedRight, calculatedBottom)
                }
            }
            // map the rectangle back onto the unrotated image
            when (dis) {
                90 -> {
                    srcRect.set(
                        srcRect.top,
                        imageHeight - srcRect.right,
                        srcRect.bottom,
                        imageHeight - srcRect.left
                    )
                }

                180 -> {
                    srcRect.set(
                        imageWidth - srcRect.right,
                        imageHeight - srcRect.bottom,
                        imageWidth - srcRect.left,
                        imageHeight - srcRect.top
                    )
                }

                270 -> {
                    srcRect.set(
                        imageWidth - srcRect.bottom,
                        srcRect.left,
                        imageWidth - srcRect.top,
                        srcRect.right
                    )
                }
            }
            val standardizedMaxSize = maxSize
            // scale down so that the longer side fits into maxSize
            val scaleSize =
                if (srcRect.width() > standardizedMaxSize || srcRect.height() > standardizedMaxSize) {
                    val maxPrevSize = if (srcRect.width() < srcRect.height()) {
                        srcRect.height()
                    } else srcRect.width()
                    standardizedMaxSize.toFloat().div(maxPrevSize.toFloat())
                } else 1f
            // Combined orientation kept in 0..359 for the EXIF tag or the pixel rotation.
            val finalOrientation =
                ((rotation + dis) % 360)
            try {
                // decode only the cropped region
                val decoder =
                    BitmapRegionDecoder.newInstance(ByteArrayInputStream(data), false)
                // decodeRegion allocates only the cropped pixels; if the decoder or region is
                // null, the whole image is decoded and cut with the same rect.
                val region = decoder?.decodeRegion(srcRect, null)
                    ?: run {
                        // no region decoded, so crop the fully decoded bitmap
                        val decodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                        Bitmap.createBitmap(
                            decodedBitmap,
                            srcRect.left,
                            srcRect.top,
                            srcRect.width(),
                            srcRect.height()
                        )
                    }
                // Unscaled path: the pixels are saved as decoded, and the orientation is recorded
                // in EXIF after the stream is closed.
                if (scaleSize == 1.0f) {
                    helper.prepareFile(filePath)
                    FileOutputStream(filePath).use { stream ->
                        if (!region.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                            throw Exception("Failed to save bitmap")
                        }
                    }
                    if (finalOrientation != 0) {
                        helper.writeExif(
                            filePath,
                            CommonUtils.exifOrientation(finalOrientation)
                        )
                    }
                    filePath
                } else {
                    // Scaled path: the matrix scales first and then rotates, so the pixels
                    // themselves are turned by finalOrientation and no EXIF tag is written.
                    val matrix = Matrix()
                    matrix.postScale(scaleSize, scaleSize)
                    matrix.postRotate(finalOrientation.toFloat())
                    val temp = Bitmap.createBitmap(region, 0, 0, region.width, region.height, matrix, false)
                    helper.prepareFile(filePath)
                    FileOutputStream(filePath).use { stream ->
                        if (!temp.compress(Bitmap.CompressFormat.JPEG, 100, stream))
                            throw Exception("Failed to save bitmap")
                    }
                    filePath
                }
            } catch (e: OutOfMemoryError) {
                // Running out of memory while decoding or writing falls back to saving the
                // untouched camera bytes, which skips the crop and the size limit but still writes
                // the orientation tag.
                AppHelper.logException("tkoomce", e)
                // on out of memory, write the original bytes directly
                val photo = helper.prepareFile(filePath)
                FileOutputStream(photo).use { stream -> stream.write(data) }
                if (finalOrientation != 0) {
                    helper.writeExif(
                        filePath,
                        CommonUtils.exifOrientation(finalOrientation)
                    )
                }
                filePath
            }
        }
        val localResult = result?.let {
            CameraResult.Success(it)
        } ?: kotlin.run {
            val error = Exception("Time Out")
            CameraResult.Error(exception = error)
        }
        // On the main thread, the capturing flag is cleared and the preview restarted with the
        // pending request before the callback sees the result; the camera is released last.
        withContext(Dispatchers.Main) {
            helper.capturing = false
            helper.restartPreview(helper.pendingRequest)
            callback.onResult(localResult)
            helper.releaseCamera()
        }
    }

}
