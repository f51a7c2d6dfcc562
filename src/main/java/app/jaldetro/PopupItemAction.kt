package app.jaldetro

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import app.pages.decor.SettingsPopup

/** Handles a row picked in a popup; kind 2: the template editor's settings menu. */
class PopupItemAction(val kind: Int, val target: Any, val popup: Any) : (Int) -> Unit {
    override fun invoke(position: Int) {
        when (kind) {
            2 -> {
                val act = target as TemplateEditorActivity
                (popup as SettingsPopup).dismiss()
                if (position == 0) act.saveTemplate(false) else act.exportTemplate()
            }
        }
    }
}
