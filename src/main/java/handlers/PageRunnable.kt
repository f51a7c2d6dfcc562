package handlers

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Shows the new current [page] in the page indicator through the reader callback ([kind] is the call site's tag). */
class PageRunnable(private val activity: JaldeTro2Activity, private val page: Int, private val kind: Int) : Runnable {
    override fun run() {
        val callback = activity.readerCallback
        if (callback != null) callback.onViewUpdated() else activity.updatePageState()
    }
}
