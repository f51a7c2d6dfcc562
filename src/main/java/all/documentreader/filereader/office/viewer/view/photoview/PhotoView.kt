/*
 * Zooms an image with a pinch and pans it with one finger while zoomed. A matrix, changed by the
 * pinch listener, setScale and drags, is applied to the canvas in onDraw before the normal image
 * draw.
 */
package all.documentreader.filereader.office.viewer.view.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/** An image view that the reader zooms with two fingers (1x to 4x) and pans while zoomed. */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val zoom = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The new total is clamped to 1..4 and only the ratio is applied: scale 3.5 with
            // scaleFactor 1.5 gives target 4 and factor about 1.14, so the zoom stops at 4x.
            val target = (scale * detector.scaleFactor).coerceIn(1f, 4f)
            val factor = target / scale
            scale = target
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            // Back at 1x, the reset also drops any pan, so the fitted image sits exactly in place.
            if (scale == 1f) zoom.reset()
            invalidate()
            return true
        }
    })

    /** Sets the zoom back to [scale] times the fitted size, around the view's centre. */
    fun setScale(scale: Float) {
        this.scale = scale.coerceIn(1f, 4f)
        zoom.reset()
        zoom.postScale(this.scale, this.scale, width / 2f, height / 2f)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            MotionEvent.ACTION_POINTER_UP -> {
                // Continues the drag from the finger that stays down, so the image does not jump
                // to the lifted finger's point.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
            MotionEvent.ACTION_MOVE -> if (scale > 1f && !scaleDetector.isInProgress) {
                zoom.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
                invalidate()
            }
        }
        // Consumes every event, so this view keeps getting the moves of each gesture.
        return true
    }

    override fun onDraw(canvas: android.graphics.Canvas) {
        val saved = canvas.save()
        canvas.concat(zoom)
        super.onDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
