package app.editor

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Enters the PDF viewer's editing; kind 0: the edit button of the viewer's bar. */
class EditEntryAction(val kind: Int, val activity: JaldeTro2Activity) : Runnable {
    override fun run() {
        when (kind) {
            0 -> activity.setEditMode(JaldeTro2Activity.EditMode.EDIT)
        }
    }
}
