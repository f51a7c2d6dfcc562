package app.pdfviewer

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** A PDF viewer tool started from its bar; kind 0: the edit tool. */
class PdfViewerActions(val kind: Int, val activity: JaldeTro2Activity) : Runnable {
    override fun run() {
        when (kind) {
            0 -> activity.setEditMode(JaldeTro2Activity.EditMode.EDIT)
        }
    }
}
