package app.addtext

import android.view.View
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.CopyOnWriteArrayList

/** A text box added to a PDF page ([page], 0-based), with its view while it is on the page. */
class AddTextRecord(@JvmField val page: Int, @JvmField val view: View?)

/** Hears whether an added text can still be undone. */
interface ActionListener {
    fun onUndoStateChanged(canUndo: Boolean)
}

/**
 * The PDF add-text tool's history: the text boxes added (newest first), which its undo button
 * takes back, and the listeners that refresh that button.
 */
class ToolsRegistry private constructor() {
    val undoStack = ConcurrentLinkedDeque<AddTextRecord>()
    val listeners = CopyOnWriteArrayList<ActionListener>()

    /** Whether there is an added text to undo. */
    fun undoState(): Boolean = undoStack.isNotEmpty()

    object ToolsRegistryHolder {
        @JvmField
        val toolsInstance = ToolsRegistry()
    }
}
