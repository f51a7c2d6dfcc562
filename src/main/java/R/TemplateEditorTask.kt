/*
 * Deferred editor action whose behaviour depends on kind. For kinds 0 and 1, payload is the text
 * view and extra is the snapshot taken before the change. The current state is captured and
 * recorded with the bold or italic format operation. For any other kind, payload is a callback and
 * extra is a file.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.lib.templatelib.editor.TemplateTextView
import app.template.FormatType
import java.io.File
import template.snapshot.TemplateSnapshot

// kind 0: bold change, kind 1: italic change, kind 2: hand the file path to the callback
class TemplateEditorTask private constructor(val kind:Int,val editor:TemplateEditorActivity,val payload:Any?,val extra:Any?):Function0<Unit>{

    override fun invoke() {
        when(kind){
            0->{
                val view=payload as TemplateTextView
                val current=TemplateSnapshot.SnapshotUtils.captureSnapshot(view)
                val before=extra as TemplateSnapshot
                editor.editorView?.recordStateChange(view,before,current)
                editor.editorView?.recordOperation(view,FormatType.Format_Bold,before)
            }
            1->{
                val view=payload as TemplateTextView
                val current=TemplateSnapshot.SnapshotUtils.captureSnapshot(view)
                val before=extra as TemplateSnapshot
                editor.editorView?.recordStateChange(view,before,current)
                editor.editorView?.recordOperation(view,FormatType.Format_Italic,before)
            }
            else->{
                // When the editor is cancelled, the callback is skipped and nothing is delivered.
                if(!editor.isCancelled){
                    (payload as Function1<Any?,Unit>).invoke((extra as File).absolutePath)
                }
            }
        }
    }

    /**
     * Always builds the callback form with kind 2, storing the callback as payload and the file as
     * extra.
     */
    constructor(editor:TemplateEditorActivity,callback:Function1<Any?,Unit>,file:File):this(2,editor,callback,file)

    /**
     * Stores the view as payload and the earlier snapshot as extra, so the caller-supplied kind
     * chooses the bold or italic branch.
     */
    constructor(view:TemplateTextView,editor:TemplateEditorActivity,before:TemplateSnapshot,kind:Int):this(kind,editor,view,before)

}
