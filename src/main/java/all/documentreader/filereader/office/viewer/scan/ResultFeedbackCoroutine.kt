/*
 * Reports a capture result to the user. A failure shows one of two long toasts, chosen by its
 * error message. Then, for any result, the focus view is hidden no sooner than 300 ms after the
 * capture began.
 */
package all.documentreader.filereader.office.viewer.scan

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.widget.Toast
import app.camera.result.CameraResult
import app.storage2.ToastUtil as ToastUtils
import logging.Logger2
import strings.ObfuscatedStrings

internal fun TakePhotoActivity.showResultFeedback(result: CameraResult) {
    if (result is CameraResult.Failure) {
        val message = result.error.message
        // The match is case-sensitive because ignoreCase is false; a null message falls through to
        // the generic retry toast.
        if (message != null && message.contains(ObfuscatedStrings.decode("", ""), false)) {
            ToastUtils.showToast(
                this,
                getString(R.string.camera_error_restart),
                Toast.LENGTH_LONG,
                resources.getDimensionPixelSize(R.dimen.extension_padding_horizontal_8dp)
            )
        } else {
            ToastUtils.showToast(
                this,
                getString(R.string.capture_failed_try_again),
                Toast.LENGTH_LONG,
                resources.getDimensionPixelSize(R.dimen.extension_padding_horizontal_8dp)
            )
        }
        Logger2
    }
    // Time elapsed since captureStartTime, which must be set when the capture starts, so the focus
    // view stays visible for at least 300 ms.
    val processingDuration = System.currentTimeMillis() - captureStartTime
    if (processingDuration >= 300L) {
        hideFocusView()
    } else {
        // Clearing any pending hide first keeps only one queued. For example, 120 ms elapsed posts
        // the hide 180 ms later.
        uiHandler.removeCallbacks(focusHideTask)
        uiHandler.postDelayed(focusHideTask, 300L - processingDuration)
    }
}
