package app.wps.viewer

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import app.core2.AppHelper
import kotlinx.coroutines.Dispatchers
import java.util.TimerTask

internal class PageCountTimerTask(
    private val activity: WPSViewer2Activity,
) : TimerTask() {

    override fun run() {
        AppHelper.startCoroutine(activity, Dispatchers.Main) {
            pageCountCoroutine(activity)
        }
    }

    private suspend fun pageCountCoroutine(activity: WPSViewer2Activity) {
        if (activity.currentPage() == activity.pageCount) {
            activity.pageDialogVisible = true
            activity.pageCount = activity.currentPage()
            activity.scrollHandle?.setScrollEnabled(true)
            activity.pageDialog?.setStatus(true)
            activity.hideLoading()
            activity.stopPageTimer()
        } else {
            activity.pageDialogVisible = false
            activity.scrollHandle?.setScrollEnabled(false)
            activity.pageCount = activity.currentPage()
            activity.pageDialog?.setPageNumber(activity.pageCount)
        }
        activity.scrollHandle?.setPageCount(activity.pageCount)
    }
}
