package scrollstate

import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter
import android.view.View

/**
 * Posted by the office viewer's scroll handle: [kind] 0 after a scroll, the page number view shows
 * the current page; 1 when the handle shows, the page number view shows with it.
 */
class ScrollUpdateRunnable(private val inter: WPSViewerScrollHandleInter, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) inter.progressListener?.onProgress(inter.currentPageNum)
        if (!inter.fullScreen) inter.progressView?.visibility = View.VISIBLE
    }
}
