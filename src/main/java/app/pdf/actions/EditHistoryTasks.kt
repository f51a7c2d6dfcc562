package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/**
 * Undoes the ink tool's last stroke off the main thread ([kind] 2: from the undo button): the
 * stroke moves to the redo history and off its page, then the pages and the undo and redo buttons are refreshed.
 */
class BackgroundUndoTask(private val activity: JaldeTro2Activity, private val kind: Int) : Runnable {
    override fun run() {
        val history = app.drawing.ToolsRegistry.ToolsRegistryHolder.toolsInstance
        val stroke = history.undoQueue.pollFirst()?.also { history.redoQueue.addFirst(it) }
        history.syncState()
        activity.mainHandler.post {
            if (stroke != null) (activity.readerView?.getPageView(stroke.page) as? lib.pdfeditor.PDFPageView)?.undoEdit()
            for (listener in history.listeners) listener.onHistoryChanged()
            activity.refreshPageViews()
            activity.updateUndoRedo()
        }
    }
}

/** After the core undid an annotation of [page] ([kind] 1: from the undo button): the pages and buttons are refreshed. */
class AnnotationUndoTask(private val page: Int, private val kind: Int, private val activity: JaldeTro2Activity) : Runnable {
    override fun run() {
        activity.mainHandler.post {
            if (activity.isFinishing) return@post
            (activity.readerView?.getPageView(page) as? lib.zj.pdfeditor.PageView)?.refreshPage()
            activity.refreshPageViews()
            activity.updateUndoRedo()
        }
    }
}

/** Leaves the annotation or edit mode for the plain reading view ([kind]: 0 the edit bar, 1 the tool bar). */
class PreviewClickListener(private val activity: JaldeTro2Activity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.exitEditMode()
        activity.showPreviewMode()
    }
}

/** Leaves the current tool ([kind] 3: the tool bar's close button): panels close and the edit mode ends. */
class SettingClickListener(private val activity: JaldeTro2Activity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.closePanels()
        activity.exitEditMode()
    }
}

/**
 * What follows a confirmed question of the edit screen: after a save ([kind] 0) [next] runs; when
 * drawings are dropped, the unsaved strokes go and the tool is left.
 */
class OverlayState private constructor(
    private val kind: Int,
    private val next: () -> Unit,
    private val activity: JaldeTro2Activity,
    private val dropDrawings: Boolean
) : () -> Unit {
    constructor(kind: Int, next: () -> Unit, activity: JaldeTro2Activity) : this(kind, next, activity, false)

    constructor(activity: JaldeTro2Activity, onExit: () -> Unit) : this(1, onExit, activity, true)

    override fun invoke() {
        if (dropDrawings) {
            activity.discardDrawing()
            next()
            activity.pendingDrawings.clear()
        } else {
            next()
        }
    }
}

/** The unsaved text edits are dropped ([kind] 1) and the tool is left through [onExit]. */
class DeleteAction(private val kind: Int, private val onExit: () -> Unit, private val activity: JaldeTro2Activity) : () -> Unit {
    override fun invoke() {
        onExit()
        activity.pdfCore?.jaldeTroTextManager?.discardEdits()
    }
}
