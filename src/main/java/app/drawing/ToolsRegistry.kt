package app.drawing

import app.jaldetro.AnnotationGeometry
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The PDF ink tool's stroke history: strokes drawn and not saved yet (newest first), strokes
 * undone that a redo can bring back, and the listeners that refresh the undo and redo buttons.
 */
class ToolsRegistry private constructor() {
    val undoQueue = ConcurrentLinkedDeque<AnnotationGeometry>()
    val redoQueue = ConcurrentLinkedDeque<AnnotationGeometry>()
    val listeners = CopyOnWriteArrayList<HistoryListener>()

    /** Whether an undo or a redo is possible, as of the last sync. */
    @Volatile var canUndo = false
    @Volatile var canRedo = false

    fun syncState() {
        canUndo = undoQueue.isNotEmpty()
        canRedo = redoQueue.isNotEmpty()
    }

    /** Strokes drawn since the last save. */
    fun hasUnsavedDrawings(): Boolean = undoQueue.isNotEmpty()

    interface HistoryListener {
        fun onHistoryChanged()
    }

    object ToolsRegistryHolder {
        @JvmField
        val toolsInstance = ToolsRegistry()
    }
}
