/*
 * Function object tied to a view or activity that runs one of three actions selected by `opcode`.
 * Opcode 0 renames a file and routes the result to ResultCallback. Opcode 1 records a text-format
 * change for undo. Any other opcode queues a conversion until the activity is resumed. `arg` and
 * `arg2` are cast per branch.
 */
package app.dispatch2

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.scan.utils.launchWhenResumed
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.lib.templatelib.editor.TemplateTextView
import android.view.KeyEvent
import app.beldera.ActivityAction as ConvertAction
import app.core2.AppHelper
import app.documents.process.afterRenameFile
import app.model.FileItem
import app.storage3.StorageHelper
import app.template.FormatType
import java.io.File
import kotlin.jvm.internal.Ref
import template.snapshot.TemplateSnapshot

class LifecycleAction(val view: KeyEvent.Callback,val arg: Any?,val arg2: Any?,val opcode: Int)  :
    () -> Any? {
    override fun invoke(): Any? {
        when(opcode){
            0 -> {
                val activity = view as JaldeTro2Activity
                val fileItem = arg as FileItem
                val newName = arg2 as String
                // The flag is set before the rename starts. ResultCallback opcode 0 sets it back
                // to false if the rename fails.
                StorageHelper.dirsChecked = true
                val callback = ResultCallback(activity, fileItem, newName, 0)
                AppHelper.startCoroutine(
                    activity,
                    null,
                    { afterRenameFile(fileItem, activity, newName) { callback(it) } },
                    3)
            }
            1 -> {
                val textView = view as TemplateTextView
                // The new snapshot is captured from the view as it is now, so the change must
                // already be applied when this runs, while `arg2` holds the earlier state.
                val newSnapshot = TemplateSnapshot.SnapshotUtils.captureSnapshot(textView)
                val activity = arg as TemplateEditorActivity
                val editorView = activity.editorView
                val oldSnapshot = arg2 as TemplateSnapshot
                if (editorView != null) {
                    // The state change is recorded first, and then the bold-format operation is
                    // logged against the old snapshot. Both steps are skipped if the editor view
                    // is null.
                    editorView.recordStateChange(textView, oldSnapshot, newSnapshot)
                }
                activity.editorView?.recordOperation(textView, FormatType.Format_Bold, oldSnapshot)
            }
            else -> {
                val activity = view as BeldeRaActivity
                // The file and the shared ObjectRef are passed through unchanged to the conversion
                // action.
                val convertAction = ConvertAction(0, activity, arg as File, arg2 as Ref.ObjectRef<*>)
                // Runs right away when resumed, otherwise once the activity reaches RESUMED
                activity.launchWhenResumed(convertAction)
            }
        }


        return Unit
    }
}
