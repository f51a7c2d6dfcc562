/*
 * Once the image is decoded, it fits the whole image inside the view and centres it. Zoom-out is
 * allowed to half the fit scale and zoom-in to three times it. For example, a 2160x1440 image in a
 * 1080x1920 view gives scaleX 0.5 and scaleY 1.333. The fit scale is 0.5, the limits are 0.25 and
 * 1.5, and the centre is (1080, 720).
 */
package app.imageviewer

import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import android.graphics.PointF
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import kotlin.math.min

class ImageScaleListener(val activity: ImageViewer2Activity) : SubsamplingScaleImageView.DefaultOnImageEventListener() {

    override fun onReady() {
        val src = activity.imageView ?: return
        val sWidth = src.sWidth
        val sHeight = activity.imageView?.sHeight ?: return
        // A zero source size would otherwise divide by zero below.
        if (sWidth <= 0 || sHeight <= 0) return

        // Falls back to the screen size while the view has no size
        val containerW = (activity.imageView?.width ?: activity.resources.displayMetrics.widthPixels) * 1.0f
        val containerH = activity.imageView?.height ?: activity.resources.displayMetrics.heightPixels

        val scaleX = containerW * 1.0f / sWidth
        val scaleY = containerH * 1.0f * 1.0f / sHeight
        // The smaller ratio keeps both dimensions inside the container.
        val initialScale = min(scaleX, scaleY)

        val minScale = initialScale
        val maxScale = initialScale * 3

        activity.imageView?.setMinScale(minScale / 2)

        activity.imageView?.setMaxScale(maxScale)

        activity.imageView?.setScaleAndCenter(
            initialScale,
            PointF(
                (sWidth.toFloat() / 2.toFloat()),
                (sHeight.toFloat() / 2.toFloat())
            )
        )

    }
}
