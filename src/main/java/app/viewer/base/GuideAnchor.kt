package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/**
 * Runs once a PDF tool panel has opened: when [refreshed] is set, the colour list was filled just
 * before, and its swatches share the row's width (ViewTaskRunnable) once the row is laid out.
 */
class GuideAnchor(val refreshed: Boolean, val activity: JaldeTro2Activity, val kind: Int) : () -> Unit {
    override fun invoke() {
        if (refreshed) activity.colorPanel?.post(app.pdf.actions.ViewTaskRunnable(true, activity))
    }
}
