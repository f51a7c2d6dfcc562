/*
 * Sends a finished capture to a coroutine on the activity's main-thread scope. A success goes to
 * saveScanResult and any other result to showResultFeedback.
 */
package all.documentreader.filereader.office.viewer.scan

import app.core2.AppHelper
import app.camera.result.CameraResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import strings.ObfuscatedStrings
import app.helpers.AppHelper as ActivityState

class TakePhotoResultHandler(private val activity: TakePhotoActivity) {

    fun onTakePhotoFinished(result: CameraResult) {
        ObfuscatedStrings.decode("", "")
        // Checked before launching, so nothing runs for an activity that is destroyed or
        // finishing.
        if (ActivityState.isDestroyedOrFinishing(activity)) return
        if (result is CameraResult.Success) {
            activity.launch(Dispatchers.Main) { activity.saveScanResult(result) }
        } else {
            activity.launch(Dispatchers.Main) { activity.showResultFeedback(result) }
        }
    }
}
