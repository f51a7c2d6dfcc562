/*
 * Plain SurfaceView for the camera preview whose drawing buffer can be fixed to a chosen
 * AspectRatio size.
 */
package androidx.appcompat.app.camera

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import size.AspectRatio

class CameraSurfaceView : SurfaceView {
	constructor(context: Context) : this(context, null)
	constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
	constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

	/**
	 * 调整预览图大小
	 */
	fun setCameraPreviewSize(useSize: AspectRatio) {
		// setFixedSize sets the surface buffer to these pixel dimensions regardless of the view's
		// laid-out size, and the system scales the buffer to fit the view.
		holder.setFixedSize(useSize.width, useSize.height)
	}
}
