package androidx.appcompat.app.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.widget.FrameLayout
import aspect.AspectRatio
import focus.FocusCallback

/**
 * The camera preview: a container holding the [CameraSurfaceView], which hands taps to a
 * [TouchListener] (focus, zoom) and surface events to a [SurfaceListener].
 */
class CameraView @JvmOverloads constructor(
	context: Context,
	attributeSet: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

	/** Receives taps on the preview, as fractions of the visible preview area. */
	interface TouchListener {
		fun onFocus(x: Float, y: Float, callback: FocusCallback)
		fun onZoom(delta: Float)
	}

	/** Receives the preview surface's life. */
	interface SurfaceListener {
		fun onSurfaceCreated()
		fun onSurfaceChanged()
		fun onSurfaceDestroyed()
	}

	val surfaceView = CameraSurfaceView(context)
	var touchListener: TouchListener? = null
	var surfaceListener: SurfaceListener? = null

	/** Side of the focus box in pixels; 0 turns tap-to-focus off. */
	var tapSize = 0

	/** The part of the preview the user sees, in pixels from the top left. */
	var previewSize: AspectRatio? = null

	val surfaceHolder: SurfaceHolder?
		get() = surfaceView.holder

	private val gestureDetector = GestureDetector(context, CameraGestureListener(this, surfaceView))

	init {
		addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
		surfaceView.holder.addCallback(CameraSurfaceCallback(this))
	}

	fun setFocusWidth(width: Int) {
		tapSize = width
	}

	fun setUserSeePreviewSize(size: AspectRatio) {
		previewSize = size
	}

	fun setCameraViewListener(listener: SurfaceListener) {
		surfaceListener = listener
	}

	fun setGestureListener(listener: TouchListener) {
		touchListener = listener
	}

	fun setCameraPreviewSize(size: AspectRatio) {
		surfaceView.setCameraPreviewSize(size)
	}

	/**
	 * The visible part of the surface as fractions of the surface (0..1 each side), or null when
	 * the sizes are not known yet.
	 */
	fun getClipRectF(): RectF? {
		val seen = previewSize ?: return null
		val w = surfaceView.width
		val h = surfaceView.height
		if (w <= 0 || h <= 0) return null
		val left = Math.max(0, -surfaceView.left).toFloat() / w
		val top = Math.max(0, -surfaceView.top).toFloat() / h
		val right = Math.min(w, seen.width - surfaceView.left).toFloat() / w
		val bottom = Math.min(h, seen.height - surfaceView.top).toFloat() / h
		if (right <= left || bottom <= top) return null
		return RectF(left, top, right, bottom)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(event: MotionEvent): Boolean {
		gestureDetector.onTouchEvent(event)
		return true
	}

}
