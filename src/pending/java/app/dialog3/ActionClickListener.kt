package app.dialog3

import all.documentreader.filereader.office.viewer.view.TemplateEditorGuideLayout
import android.view.View
import app.ui.dialogs.ItemPickerPopup

/** Click handler that closes [target]; [kind] names the target's type. */
class ActionClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> (target as ItemPickerPopup).dismiss()
            4 -> (target as TemplateEditorGuideLayout).dismiss()
        }
    }
}
