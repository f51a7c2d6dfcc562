/*
 * Turns taps on the camera preview into zoom and focus requests for cameraView.touchListener. A
 * double tap sends a fixed zoom value. A single tap counts only when tapSize is positive and the
 * point lies inside the preview area less padding. The point is then moved so a tapSize box fits,
 * and its position is scaled to 0..1 coordinates of that area before onFocus is called.
 */
package androidx.appcompat.app.camera

import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import focus.FocusCallback

class CameraGestureListener(
	val cameraView: CameraView, val surfaceView: CameraSurfaceView
) : GestureDetector.SimpleOnGestureListener() {

	override fun onDoubleTap(e: MotionEvent): Boolean {
		cameraView.touchListener?.onZoom(-10000f)
		return super.onDoubleTap(e)
	}

	override fun onSingleTapUp(e: MotionEvent): Boolean {
		cameraView.apply {
			if (tapSize > 0) {
				var mx = e.x.toInt()
				var my = e.y.toInt()
				val safeRect = Rect(
					Math.max(surfaceView.left, 0) + paddingLeft.toInt(),
					Math.max(surfaceView.top, 0) + paddingTop.toInt(),
					Math.min(surfaceView.right, previewSize!!.width) - paddingRight.toInt(),
					Math.min(surfaceView.bottom, previewSize!!.height) - paddingBottom.toInt()
				)
				if (safeRect.contains(mx, my)) {
					val tapSize2 = tapSize / 2
					// 把点击位置限制在区域内, 保证对焦框完整显示
					if (safeRect.width() >= tapSize) {
						// For example, with safeRect spanning 0..1000 and tapSize 100, x=20
						// becomes 50, which gives mx2 = 0.05. An axis narrower than tapSize is
						// left unclamped.
						mx = if (mx < safeRect.left + tapSize2) safeRect.left + tapSize2 else if (mx > safeRect.right - tapSize2) safeRect.right - tapSize2 else mx
					}
					if (safeRect.height() >= tapSize) {
						my = if (my < safeRect.top + tapSize2) safeRect.top + tapSize2 else if (my > safeRect.bottom - tapSize2) safeRect.bottom - tapSize2 else my
					}
					val mx2 = (mx - safeRect.left) * 1.0f / safeRect.width()
					val my2 = (my - safeRect.top) * 1.0f / safeRect.height()
					touchListener?.onFocus(mx2, my2, FocusCallback(0))
					handler.removeCallbacksAndMessages(null)
				}
			}
		}
		return super.onSingleTapUp(e)
	}
}
