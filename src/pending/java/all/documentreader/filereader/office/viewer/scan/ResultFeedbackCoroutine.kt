package all.documentreader.filereader.office.viewer.scan

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.widget.Toast
import capture.PhotoResult
import common.AppLogger
import ui.ToastUtils

internal fun TakePhotoActivity.showResultFeedback(result: PhotoResult) {
    if (result is PhotoResult.Error) {
        val message = result.error.message
        if (message != null && message.contains(AppHelper.decodeString("", ""), false)) {
            ToastUtils.show(
                this,
                getString(R.string.camera_error_restart),
                Toast.LENGTH_LONG,
                resources.getDimensionPixelSize(R.dimen.extension_padding_horizontal_8dp),
                8
            )
        } else {
            ToastUtils.show(
                this,
                getString(R.string.capture_failed_try_again),
                Toast.LENGTH_LONG,
                resources.getDimensionPixelSize(R.dimen.extension_padding_horizontal_8dp),
                8
            )
        }
        AppLogger.instance
    }
    val processingDuration = System.currentTimeMillis() - startTimeMillis
    if (processingDuration >= 300L) {
        hideProgress()
    } else {
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, 300L - processingDuration)
    }
}
