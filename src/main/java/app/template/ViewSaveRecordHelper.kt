/*
 * Tracks edit history for template views with an undo stack, a redo stack, a list of every
 * recorded edit, and the first known state of each view. addRecord pushes a new edit and discards
 * redo history. saveViewInitState captures a view's initial state only once per viewId.
 */
package app.template

import android.util.Log
import template.snapshot.TemplateSnapshot
import template.snapshot.TemplateSnapshot.ImageViewSnapshot
import template.snapshot.TemplateSnapshot.LineViewSnapshot
import template.snapshot.TemplateSnapshot.TextViewSnapshot
import java.util.Stack

class ViewSaveRecordHelper {

    /**
     * save view snapshot to [undoStack], use to undo operate
     */
    val undoStack = Stack<ViewRecord>()

    /**
     * save view snapshot to [redoStack], use to redo operate
     */
    val redoStack = Stack<ViewRecord>()

    /**
     * First ViewRecord captured for each viewId by saveViewInitState; later calls never overwrite
     * it.
     */
    private val savedStates = mutableMapOf<String, ViewRecord>()

    /**
     * Every record passed to addRecord, in call order, kept apart from the stacks.
     */
    val savedRecords = mutableListOf<ViewRecord>()

    fun addRecord(record: ViewRecord) {
        undoStack.push(record)
        savedRecords.add(record)
        // A new edit starts a fresh branch, so anything undone earlier can no longer be redone.
        redoStack.clear()
        Log.d("TemplateLog", "$TAG: record : ${record.operateType}, total size =${undoStack.size}, save size=${savedRecords.size}")
    }

    fun saveViewInitState(snapshot: TemplateSnapshot, operateType: FormatType) {
        // Later calls for a view that was already captured are ignored, so the stored state stays
        // the earliest one.
        if (savedStates.containsKey(snapshot.viewId)) return
        // The when has no else branch, so it compiles only if these three snapshot types cover
        // every TemplateSnapshot; unlike ViewRecord.Factory, there is no OtherViewRecord case.
        val record = when (snapshot) {
            is TextViewSnapshot -> {
                ViewRecord.TextViewRecord(
                    viewId = snapshot.viewId,
                    viewFrom = snapshot.viewFrom,
                    operateType = operateType,
                    textSize = snapshot.textSize,
                    textColor = snapshot.textColor,
                    fontFamilyName = snapshot.fontFamilyName,
                    fontInfo = snapshot.fontInfo,
                    underline = snapshot.underline,
                    strikethrough = snapshot.strikethrough
                )
            }
            is ImageViewSnapshot -> ViewRecord.ImageViewRecord(snapshot.viewId, snapshot.viewFrom, operateType)
            is LineViewSnapshot -> ViewRecord.LineViewRecord(snapshot.viewId, snapshot.viewFrom, operateType)
        }
        savedStates[snapshot.viewId] = record
        Log.d("TemplateLog", "$TAG: saveViewInitState: $operateType for viewId=${snapshot.viewId}")
    }

    companion object {
        private const val TAG = "ViewSaveRecordHelper"
    }
}
