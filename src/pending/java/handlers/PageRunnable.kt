package handlers

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Shows the new current [page] in the page indicator ([kind] is the call site's tag). */
class PageRunnable(private val activity: JaldeTro2Activity, private val page: Int, private val kind: Int) : Runnable {
    override fun run() {
        val count = activity.getPageCount()
        activity.pageIndicator?.text = if (count > 0) "${page + 1}/$count" else ""
    }
}
