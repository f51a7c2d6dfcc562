package all.documentreader.filereader.office.viewer.scan

import app.core2.AppHelper
import capture.PhotoResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.ErrorLogger

class TakePhotoResultHandler(private val activity: TakePhotoActivity) {

    fun onTakePhotoFinished(result: PhotoResult) {
        AppHelper.decodeString("", "")
        if (ErrorLogger.shouldSkip(activity)) return
        if (result is PhotoResult.Success) {
            activity.launch(Dispatchers.Main) { activity.saveScanResult(result) }
        } else {
            activity.launch(Dispatchers.Main) { activity.showResultFeedback(result) }
        }
    }
}
