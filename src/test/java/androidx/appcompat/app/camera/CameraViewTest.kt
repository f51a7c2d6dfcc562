/*
 * Drives CameraView with real touch events on a 400 × 400 layout and records what its gesture
 * listener receives: focus points as fractions of the preview, and zoom deltas. A tap focuses at
 * its point, with the 100 px focus box kept inside the view, and a double tap sends one zoom
 * reset.
 */
package androidx.appcompat.app.camera

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import aspect.AspectRatio
import focus.FocusCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraViewTest {

	private val taps = ArrayList<Pair<Float, Float>>()
	private val zooms = ArrayList<Float>()

	/**
	 * The size, focus width and preview size are all set before any touch, since the fractions
	 * below are worked out from them.
	 */
	private fun preview(): CameraView {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		val view = CameraView(activity)
		activity.setContentView(view)
		view.measure(
			View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
		)
		view.layout(0, 0, 400, 400)
		view.setFocusWidth(100)
		// The preview is square like the view, so a tap's fraction is simply its coordinate over
		// 400.
		view.setUserSeePreviewSize(AspectRatio(400, 400))
		view.setGestureListener(object : CameraView.TouchListener {
			override fun onFocus(x: Float, y: Float, callback: FocusCallback) {
				taps.add(Pair(x, y))
			}

			override fun onZoom(delta: Float) {
				zooms.add(delta)
			}
		})
		return view
	}

	private fun tap(view: CameraView, x: Float, y: Float) {
		val down = SystemClock.uptimeMillis()
		// A down and an up 50 ms apart at the same point read as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
	}

	@Test
	fun tapFocusesThereAsAFractionOfThePreview() {
		val view = preview()
		tap(view, 200f, 100f)
		// 200 / 400 = 0.5 and 100 / 400 = 0.25.
		assertEquals(listOf(Pair(0.5f, 0.25f)), taps)
	}

	@Test
	fun tapNearTheEdgeMovesInSoTheFocusBoxStaysInside() {
		val view = preview()
		// x 10 moves in to 50 and y 395 to 350: 50 / 400 = 0.125 and 350 / 400 = 0.875.
		tap(view, 10f, 395f)
		// The box is 100 px: its centre stays 50 px from each edge.
		assertEquals(listOf(Pair(0.125f, 0.875f)), taps)
	}

	@Test
	fun doubleTapResetsTheZoom() {
		val view = preview()
		tap(view, 200f, 200f)
		// Two taps 100 ms apart count as a double tap.
		SystemClock.sleep(100)
		tap(view, 200f, 200f)
		// Runs what the double tap posted to the main looper before the zooms are checked.
		shadowOf(Looper.getMainLooper()).idle()
		assertEquals(listOf(-10000f), zooms)
	}
}
