/*
 * Turns any uncaught failure of the capture coroutine into an error result when placed in its
 * context, then logs it and stops the preview and releases the camera.
 */
package app.camera.capture

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity.TakePhotoCallback
import app.camera.result.CameraResult
import app.errors.AppHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class TakePhotoExceptionHandler(
    private val callback: TakePhotoCallback,
    private val helper: CameraController
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The Throwable is wrapped in a new Exception, so Errors are reported the same way.
        val result = CameraResult.Error(exception = Exception(exception))
        callback.onResult(result)
        AppHelper.logException("chtpce", exception)
        helper.stopPreview()
        helper.releaseCamera()
    }

}
