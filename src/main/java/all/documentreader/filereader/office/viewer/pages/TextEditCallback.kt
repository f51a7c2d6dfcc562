/*
 * Turns the note-input dialog's outcome for one TemplateTextView into editor history: confirm
 * removes the view through an undoable command, dismiss only ends editing, and changed text is
 * recorded against the activity's initialSnapshot.
 */
package all.documentreader.filereader.office.viewer.pages

import android.lib.templatelib.editor.TemplateTextView
import command.ViewRemoveCommand
import template.snapshot.TemplateSnapshot.SnapshotUtils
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
        view.setEditing(false)
        val bigView = activity.editorView ?: return
        // The index is read before removal so that the command can put the view back at the same
        // position.
        val index = bigView.indexOfChild(view)
        // The selection is cleared only when it points at the view being removed.
        if (view == bigView.selectedView) {
            bigView.selectedView = null
        }
        bigView.removeView(view)
        val command = ViewRemoveCommand(bigView, view, index)
        bigView.commandManager.execute(command)
        val viewRecord = ViewRecord.Factory.create(view, FormatType.Delete)
        bigView.viewSaveRecordHelper.addRecord(viewRecord)
    }

    override fun onDismiss() {
        view.setEditing(false)
    }

    override fun onTextSubmit(text: String) {
        // Submitting the same text ends editing without adding any record.
        if (view.text != text) {
            view.text = text
            view.setEditing(false)
            val snapshot = SnapshotUtils.captureSnapshot(view)
            val oldSnapshot = activity.initialSnapshot
            // Without an initialSnapshot the new text stays on the view, but nothing is recorded
            // for undo.
            if (oldSnapshot != null) {
                activity.editorView?.recordStateChange(view, oldSnapshot, snapshot)
                activity.editorView?.recordOperation(
                    view,
                    FormatType.Text,
                    oldSnapshot
                )
            }
        } else {
            view.setEditing(false)
        }
    }
}
