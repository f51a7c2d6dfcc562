/*
 * Passes reader progress to the scan activity's progress dialog and forwards page-change and
 * document-loaded events to the static handlers on ObvaLiaActivity.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import app.core2.AppHelper
import app.logging.Logger2
import app.photo.ReaderStateHolder
import app.scan.adjust.CropItem
import io.cache.TaskState

internal class CropTaskListener(private val activity: ObvaLiaActivity) : ReaderStateHolder.ReaderStateListener {
    override fun onReset() {
        AppHelper.decodeString("", "")
    }

    override fun onProgress(current: Int, total: Int) {
        val adjustActivity = activity
        // Percent done, truncated: 3 of 8 gives 37.
        adjustActivity.maxPageCount = (current.toFloat() / total.toFloat() * 100.0f).toInt()
        Logger2.log(AppHelper.decodeString("", "") + adjustActivity.maxPageCount)
        // The dialog shows the larger of savedProgress and this percent, so it never drops below
        // savedProgress.
        if (activity.savedProgress < activity.maxPageCount) {
            activity.progressDialog?.setProgress(activity.maxPageCount)
        } else {
            activity.progressDialog?.setProgress(activity.savedProgress)
        }
    }

    override fun onPagesChanged(states: List<TaskState>?, codes: List<Int>?) {
        ObvaLiaActivity.onConvertFinished(activity, states, codes)
    }

    override fun onDocumentLoaded(item: CropItem?) {
        ObvaLiaActivity.onRetryPage(activity, item)
    }
}
