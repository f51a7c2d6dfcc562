package app.tasks2

import app.editor.task.InsertTextTask

/** The PDF text editor's posted step after typing replaced a selection, selected by [kind]. */
class TaskCallback(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // The replaced selection's marks go.
            21 -> (target as InsertTextTask).editor.clearSelectRects()
        }
    }
}
