package handlers

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Shows or hides the viewer's bars on the main thread ([kind] is the call site's tag). */
class ToolbarRunnable(private val activity: JaldeTro2Activity, private val visible: Boolean, private val kind: Int) : Runnable {
    override fun run() {
        activity.setBarsVisible(visible)
    }
}
