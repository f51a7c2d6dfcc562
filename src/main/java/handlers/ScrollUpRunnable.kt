package handlers

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Scrolling back up brings the viewer's bars back ([kind] is the call site's tag). */
class ScrollUpRunnable(private val kind: Int, private val activity: JaldeTro2Activity) : Runnable {
    override fun run() {
        if (activity.fullScreen) activity.setBarsVisible(true)
    }
}
