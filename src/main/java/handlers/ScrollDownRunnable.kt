package handlers

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Scrolling on down hides the viewer's bars unless they are kept ([kind] is the call site's tag). */
class ScrollDownRunnable(private val kind: Int, private val activity: JaldeTro2Activity) : Runnable {
    override fun run() {
        if (activity.autoHideBars && !activity.keepBarsVisible && !activity.fullScreen) activity.hideBars()
    }
}
