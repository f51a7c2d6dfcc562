package handlers

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Ends the zoom gesture's pause on scroll tracking ([kind] is the call site's tag). */
class ZoomEndRunnable(private val kind: Int, private val activity: JaldeTro2Activity) : Runnable {
    override fun run() {
        activity.isZooming = false
    }
}
