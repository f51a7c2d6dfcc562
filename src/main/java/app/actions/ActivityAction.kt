package app.actions

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity

/** Runs a step on an activity when a popup or dialog is done; kind 7: the template editor's menu closed. */
class ActivityAction(val activity: Any, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            7 -> (activity as TemplateEditorActivity).updateLayout()
        }
    }
}
