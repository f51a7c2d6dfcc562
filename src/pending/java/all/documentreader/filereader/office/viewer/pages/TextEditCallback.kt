package all.documentreader.filereader.office.viewer.pages

import android.lib.templatelib.editor.TemplateTextView
import command.ViewRemoveCommand
import command.ViewSnapshot
import app.pdf.actions.NoteInputDialog
import app.template.FormatType
import app.template.ViewRecord

/**
 * 文字修改监听
 */
internal class TextEditCallback(
    private val view: TemplateTextView,
    private val activity: TemplateEditorActivity,
) : NoteInputDialog.NoteInputListener {
    override fun onConfirm() {
        view.editing = false
        val bigView = activity.templateEditorView ?: return
        val index = bigView.indexOfChild(view)
        if (view == bigView.selectedView) {
            bigView.selectedView = null
        }
        bigView.removeView(view)
        val command = ViewRemoveCommand(bigView, view, index)
        bigView.commandManager.execute(command)
        val viewRecord = ViewRecord.Factory.create(view, FormatType.Delete)
        bigView.viewSaveRecordHelper.record(viewRecord)
    }

    override fun onDismiss() {
        view.editing = false
    }

    override fun onTextSubmit(text: String) {
        if (view.text != text) {
            view.setText(text)
            view.editing = false
            val snapshot = ViewSnapshot.captureSnapshot(view)
            val oldSnapshot = activity.initialSnapshot
            if (oldSnapshot != null) {
                activity.templateEditorView?.recordStateChange(view, oldSnapshot, snapshot)
                activity.templateEditorView?.recordOperation(
                    view,
                    FormatType.Text,
                    oldSnapshot
                )
            }
        } else {
            view.editing = false
        }
    }
}
