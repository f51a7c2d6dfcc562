/*
 * Deletes a page-editor block: the selection is cleared, the editing state is set to NONE and the
 * page is redrawn before a DeleteBlockTask for the current page is handed to the core.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import lib.pdfeditor.PDFPageView
import app.editor.task.BlockEntity
import app.editor.task.DeleteBlockTask
import app.editor.task.EditMode

internal class EmptyBlockRemoveAction(
    private val view: PDFPageView,
    private val block: BlockEntity,
) {
  fun execute() {
    val editor = view.pageEditor
    val page = editor.currentPage
    editor.clearBlockSelection()
    editor.setState(EditMode.NONE, true)
    editor.pageView.invalidate()
    editor.runOnCore(DeleteBlockTask(editor, page, block))
  }
}
