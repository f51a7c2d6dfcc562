/*
 * Forwards the three SurfaceHolder lifecycle events to cameraView.surfaceListener. It does nothing
 * while no listener is set and skips the creation event when the holder has no surface yet.
 */
package androidx.appcompat.app.camera

import android.view.SurfaceHolder

class CameraSurfaceCallback(val cameraView: CameraView) : SurfaceHolder.Callback {
	override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
		cameraView.surfaceListener?.onSurfaceChanged()
	}

	override fun surfaceCreated(holder: SurfaceHolder) {
		if (holder.surface == null) {
			return
		}
		cameraView.surfaceListener?.onSurfaceCreated()
	}

	override fun surfaceDestroyed(holder: SurfaceHolder) {
		cameraView.surfaceListener?.onSurfaceDestroyed()
	}
}
