/*
 * Runnable that performs one of several small UI steps on the viewer activity, chosen by `index`.
 * Indexes 0 to 3 each map to one step. Any other index shows a load-failure message, but only if
 * the activity is still alive at that point.
 */
package app.dispatch2

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.view.View
import app.util.AppUtils
import lib.pdfeditor.PDFPageView

class JaldeTroTask(val activity: JaldeTro2Activity,val index:Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> activity.pdfViewWrapper?.updateScrollHandleVisibility()
            1 -> JaldeTro2Activity.runPendingTask(activity)
            // The overlay is hidden and the dismissed flag is set in the same step, so the two
            // stay consistent.
            2 -> { activity.overlayView?.visibility = View.GONE; activity.overlayDismissed = true }
            3 -> {
                activity.readerView?.apply {
                    val view = getPageView(displayedViewIndex)
                    // Only the page at the displayed index is refreshed, and only when that view
                    // is a PDFPageView. Other page views are left alone.
                    if (view is PDFPageView) view.refreshPatch(false)
                }
            }
            else -> {
                if (AppUtils.isActivityAlive(activity)) {
                    activity.showMessage(activity.getString(R.string.load_file_fail))
                }
            }
        }
    }
}
