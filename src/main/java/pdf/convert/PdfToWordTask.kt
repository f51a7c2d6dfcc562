/*
 * Wraps a PdfToWordHelper.ConvertListener, timing the conversion stages with timestamps kept in
 * the shared PdfToWordConverter state. onProgress logs each report and stamps extractEndTime at
 * progress 30. Unless cancelled, it then posts the event to state.handler. onUnlocked turns the
 * stored timestamps into total, extract, convert and overhead durations and logs them. It then
 * deletes the file's preview images, launches the callback on host and clears
 * StorageHelper.dirsChecked. startTime must be set before any event arrives, or every duration is
 * measured from the wrong point.
 */
package pdf.convert

import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import app.callbacks2.RequestDispatcher
import app.core2.AppHelper
import app.pdf.actions.PdfActionRunnable
import app.storage3.StorageHelper
import app.tasks4.ViewUtils
import app.ui2.BaseActivity
import logging.Logger2
import dratetro.PdfToWordHelper
import kotlinx.coroutines.launch

/** Times the conversion stages and forwards conversion events to [callback]. */
class PdfToWordTask(
    val state: PdfToWordConverter,
    val host: BaseActivity,
    val callback: PdfToWordHelper.ConvertListener
) : PdfToWordHelper.ConvertListener {
    override fun onUnlocked(pageCount: Int, filePath: String) {
        val totalTime = System.currentTimeMillis() - state.startTime
        // A timestamp of 0 means that stage never recorded, and its duration then counts as 0.
        val extractTime = if (state.extractEndTime != 0L) state.extractEndTime - state.startTime else 0L
        val convertStart = state.convertStartTime
        val convertEnd = state.convertEndTime
        // Both ends must be nonzero, or the whole gap falls into overhead.
        val convertTime = if (convertStart != 0L && convertEnd != 0L) {
            convertEnd - convertStart
        } else {
            0L
        }
        // For example, total 5000, extract 1200 and convert 3000 leave an overhead of 800.
        val overhead = totalTime - extractTime - convertTime
        val logSb = StringBuilder()
        logSb.append(AppHelper.decodeString("", ""))
        logSb.append(totalTime)
        logSb.append(AppHelper.decodeString("", ""))
        logSb.append(extractTime)
        logSb.append(AppHelper.decodeString("", ""))
        logSb.append(convertTime)
        logSb.append(AppHelper.decodeString("", ""))
        logSb.append(overhead)
        val timeLog = logSb.toString()
        Logger2.log(timeLog)
        // Only the preview images for this one file path are deleted.
        PdfHelper.getInstance().deletePdfPreviewImages(host.applicationContext, arrayListOf(filePath))
        host.launch { callback.onUnlocked(pageCount, filePath) }
        StorageHelper.dirsChecked = false
    }

    override fun onProgress(t: Int, r: Long) {
        val progressSb = StringBuilder()
        RequestDispatcher.appendFormattedInt("", "", progressSb, t)
        Logger2.log(progressSb.append(AppHelper.decodeString("", "")).append(r).toString())
        // Only a report of exactly 30 stamps the extraction end. Later reports such as 35 leave it
        // unchanged, and a run that never reports 30 logs an extract time of 0.
        if (t == 30) {
            val completeTime = System.currentTimeMillis()
            state.extractEndTime = completeTime
            val opCompleteSb = StringBuilder()
            opCompleteSb.append(AppHelper.decodeString("", ""))
            opCompleteSb.append(completeTime)
            opCompleteSb.append(AppHelper.decodeString("", ""))
            opCompleteSb.append(completeTime - state.startTime)
            val opCompleteLog = opCompleteSb.toString()
            Logger2.log(opCompleteLog)
        }
        // Cancellation is checked after logging and timing, so a cancelled run still records
        // timestamps but nothing reaches callback.
        if (state.cancelled.get()) return
        state.handler.post { callback.onProgress(t, r) }
    }

    override fun onPageCount(pageCount: Int) {
        // The page count reaches callback through a PdfActionRunnable posted to state.handler from
        // a coroutine launched on host, with 3 as its last argument.
        host.launch { state.handler.post(PdfActionRunnable(callback, pageCount, 3)) }
        StorageHelper.dirsChecked = false
    }
}
