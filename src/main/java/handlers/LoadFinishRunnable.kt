package handlers

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Runs once the reader view has laid out the loaded document ([kind] is the call site's tag). */
class LoadFinishRunnable(private val kind: Int, private val activity: JaldeTro2Activity) : Runnable {
    override fun run() {
        JaldeTro2Activity.handleLoaded(activity)
    }
}
