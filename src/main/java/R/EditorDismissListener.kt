package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.content.DialogInterface

/** The template editor's text input closed (kind 0): the editor forgets it. */
class EditorDismissListener(val activity: TemplateEditorActivity, val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (kind == 0) activity.inputDialog = null
    }
}
