/*
 * Picks a camera preview size for a requested AspectRatio and computes the rotation to apply to
 * the camera's display. chooseOptimalPreviewSize keeps the device's preview sizes that fall inside
 * a window around the request and orders them by closeness of ratio. It returns the first of them
 * that also matches a large picture size, then falls back to the closest candidate, then to the
 * closest of all preview sizes, and finally to defaultSize. getCameraDisplayOrientation combines
 * the sensor's mounting orientation with the current display rotation and mirrors the result for
 * front cameras.
 */
package app.camera

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import android.hardware.Camera
import android.view.Surface
import aspect.AspectRatio

/**
 * Camera Utils
 */
object CameraUtils {

    /**
     * The default size
     */
    val defaultSize: AspectRatio = AspectRatio(1920, 1080)

    /**
     * Choose optimal preview size
     */
    @JvmStatic
    fun chooseOptimalPreviewSize(camera: Camera, size: AspectRatio): AspectRatio {
        val parameters: Camera.Parameters = camera.getParameters()
        val supportedPreviewSizes: MutableList<Camera.Size> = parameters.getSupportedPreviewSizes()
        val targetRatio: Float = size.ratio()
        val supportedPictureSizes: MutableList<Camera.Size> = parameters.getSupportedPictureSizes()
        val llist: MutableList<AspectRatio> = ArrayList()
        val ratioTolerance = 0.6
        val maxRatioTolerance = 1.5
        val maxThumbnail = 1280
        // Width bounds come from the requested height and height bounds from the requested width;
        // for 1920x1080 this gives widths 648..1620 and heights 1152..2880, and each upper bound
        // is raised to at least 1280.
        val minWidth = (size.height * ratioTolerance).toInt()
        val minHeight = (size.width * ratioTolerance).toInt()
        var maxWidth: Int = (size.height * maxRatioTolerance).toInt()
        if (maxWidth < maxThumbnail) {
            maxWidth = maxThumbnail
        }
        var maxHeight = (size.width * maxRatioTolerance).toInt()
        if (maxHeight < maxThumbnail) {
            maxHeight = maxThumbnail
        }
        // Alias of llist, so sizes added here are the same candidates that are sorted and searched
        // below.
        val supportedRatios: MutableList<AspectRatio> = llist

        for (size1 in supportedPreviewSizes) {

            val width: Int = size1.width
            if (minWidth <= width && width <= maxWidth && minHeight <= size1.height && size1.height <= maxHeight) {

                supportedRatios.add(AspectRatio(size1.width, size1.height))

            }
        }
        // Candidates are ordered by how far their ratio() lies from the reciprocal of the
        // requested ratio, nearest first, so each later pass returns the nearest acceptable one.
        val inVscost = 1.0f / targetRatio
        llist.sortWith(compareBy { Math.abs(it.ratio() - inVscost) })
        //****search ratio on photo size****
        val supportedPhotoRatios: MutableList<AspectRatio> = ArrayList<AspectRatio>()
        val previewRatios: MutableList<AspectRatio> = ArrayList<AspectRatio>()
        val screenRatio = size.height * 1.0f / size.width
        // Only picture sizes with at least 1920*1080 = 2073600 pixels count; those whose
        // width/height is within 0.01 of the request's height/width, such as 1920x1080 for a
        // 1080x1920 request, also go into previewRatios.
        val mStandardPicSize = 1920 * 1080
        for (size1 in supportedPictureSizes) {
            if (size1.width * size1.height >= mStandardPicSize) {
                supportedPhotoRatios.add(AspectRatio(size1.width, size1.height))
            }
            if (Math.abs(size1.width * 1.0f / size1.height - screenRatio) <= 0.01f) {
                if (size1.width * size1.height >= mStandardPicSize) {
                    previewRatios.add(AspectRatio(size1.width, size1.height))
                }
            }
        }
        previewRatios.sortWith(compareByDescending { it.width * it.height })

        supportedPhotoRatios.sortWith(compareByDescending { it.width * it.height })
        // First pass looks for a large picture size that also matches the request; the second pass
        // below accepts any large picture size.
        for (item in llist) {
            val a: Float = item.ratio()
            for (photoRatio in previewRatios) {
                val b: Float = photoRatio.ratio()
                if (Math.abs(a - b) < 0.01) {
                    return item
                }
            }
        }
        for (item in llist) {
            val a: Float = item.ratio()
            for (photoRatio in supportedPhotoRatios) {
                val b: Float = photoRatio.ratio()
                if (Math.abs(a - b) < 0.01) {
                    return item
                }
            }
        }
        // No picture size matched, so the nearest candidate by ratio wins.
        if (llist.isNotEmpty()) {
            return llist.first()
        }
        //****search ratio on preview size****
        supportedPreviewSizes.sortWith(compareBy { Math.abs(it.width.toFloat() / it.height - inVscost) })
        // Reached only when no preview size fell inside the window; the device's own list has just
        // been sorted by width/height closeness, and defaultSize covers a device that reports no
        // sizes.
        return if (supportedPreviewSizes.isEmpty()) {
            defaultSize
        } else {
            val psize = supportedPreviewSizes.first()
            AspectRatio(psize.width, psize.height)
        }
    }

    /**
     * Get camera display orientation
     */
    fun getCameraDisplayOrientation(
        context: TakePhotoActivity,
        cameraId: Int
    ): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation: Int = context.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        // A back camera with sensor 90 and display 270 gives (90 - 270 + 360) % 360 = 180; a front
        // camera with sensor 270 and display 90 gives (360 - 0) % 360 = 0.
        val result: Int = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360 // compensate the mirror
        } else {
            // back-facing
            (info.orientation - degrees + 360) % 360
        }
        return result
    }
}
