/*
 * A timer task that polls page loading. Each run compares currentPage() with the loadedPageCount
 * recorded on the previous run. If they match, loading is treated as finished: scrolling and the
 * page dialog are enabled, loading is hidden and the timer stops. If they differ, scrolling stays
 * locked and the new count is recorded for the next run.
 */
package app.wps.viewer

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import app.core2.AppHelper
import kotlinx.coroutines.Dispatchers
import java.util.TimerTask

internal class PageCountTimerTask(
    private val activity: WPSViewer2Activity,
) : TimerTask() {

    /**
     * TimerTask runs on the timer's own thread, so the view work is moved to Dispatchers.Main.
     */
    override fun run() {
        AppHelper.startCoroutine(activity, Dispatchers.Main) {
            pageCountCoroutine(activity)
        }
    }

    private suspend fun pageCountCoroutine(activity: WPSViewer2Activity) {
        if (activity.currentPage() == activity.loadedPageCount) {
            activity.pageDialogVisible = true
            activity.loadedPageCount = activity.currentPage()
            activity.scrollHandle?.setScrollEnabled(true)
            activity.pageJumpDialog?.statusFlag = true
            activity.hideLoading()
            activity.stopPageTimer()
        } else {
            activity.pageDialogVisible = false
            activity.scrollHandle?.setScrollEnabled(false)
            activity.loadedPageCount = activity.currentPage()
            activity.pageJumpDialog?.setPageNumber(activity.loadedPageCount)
        }
        // Runs in both branches, so the scroll handle always matches loadedPageCount.
        activity.scrollHandle?.setPageCount(activity.loadedPageCount)
    }
}
