package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.view.View

/** Members the PDF screen's actions call under these names. */

/** The view that shows the vertical page flip: the tool panel. */
val JaldeTro2Activity.flipView: View? get() = toolPanel

/** Shows [text] with the icon [iconRes]. */
fun JaldeTro2Activity.showMessage(text: String?, iconRes: Int?) = showToast(text, iconRes)

/** The open document's text edits. */
val JaldeTro2Activity.textEventHandler: jaldetro.JaldeTroTextManager? get() = pdfCore?.jaldeTroTextManager

/** The PDF core keeps no redo history of text edits: there is nothing to redo (null). */
fun jaldetro.JaldeTroTextManager.redoEditText(): jaldetro.EditRecord? = null

/** The redone edit's page. */
val jaldetro.EditRecord.pageIndex: Int get() = page

/** The page view at [page] (0-based), when it is laid out. */
fun lib.pdfeditor.ReaderView.getChildView(page: Int): View? = getPageView(page)

/** Takes an added text box off the page. */
fun lib.pdfeditor.PDFPageView.undoAddText(record: app.addtext.AddTextRecord) {
    record.view?.let { removeView(it) }
    invalidate()
}

/** Annotations of the open document that an undo can take back. */
fun lib.pdfeditor.AnnotationListHolder.canUndo(): Boolean = annotations?.isNotEmpty() == true

val lib.pdfeditor.AnnotationListHolder.undoList: List<app.jaldetro.AnnotationGeometry> get() = annotations ?: emptyList()

/** Annotations made or waiting that are not saved. */
fun lib.pdfeditor.AnnotationListHolder.hasUnsavedChanges(): Boolean = hasAnnotations() || hasPending()

/** Whether every annotation is marked (saved with the document). */
fun lib.pdfeditor.AnnotationListHolder.getPendingState(): Boolean = areAllMarked() == true

/** The full path of the app's own file [name]. */
fun app.filedata.FileManagerRepo.resolvePath(name: String): String = getFilePath(name)

/** Text edits in progress or committed that are not saved. */
fun jaldetro.JaldeTroTextManager.hasUnsavedEdits(): Boolean = hasChanges()

/** Drops the text edits in progress. */
fun jaldetro.JaldeTroTextManager.discardEdits() = reset()

/** Drops the ink strokes that are not saved. */
fun JaldeTro2Activity.discardDrawing() {
    val history = app.drawing.ToolsRegistry.ToolsRegistryHolder.toolsInstance
    history.undoQueue.clear()
    history.redoQueue.clear()
    history.syncState()
    refreshPageViews()
}

/** The ink strokes drawn and not saved. */
val JaldeTro2Activity.pendingDrawings: MutableCollection<app.jaldetro.AnnotationGeometry>
    get() = app.drawing.ToolsRegistry.ToolsRegistryHolder.toolsInstance.undoQueue
