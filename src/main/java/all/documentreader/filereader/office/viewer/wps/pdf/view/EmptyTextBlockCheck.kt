/*
 * Asks the core whether the block at the given page index is empty and, only in that case, removes
 * it through EmptyBlockRemoveAction, switching to the main dispatcher for that view work.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import kotlinx.coroutines.Dispatchers
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.ZjPDFCore
import app.editor.task.BlockEntity

internal class EmptyTextBlockCheck(
    private val core: ZjPDFCore,
    private val index: Int,
    private val block: BlockEntity,
    private val view: PDFPageView,
) {
  suspend fun execute() {
    if (core.editorIsEmptyBlock(index, block.index)) {
        kotlinx.coroutines.withContext(Dispatchers.Main) {
            EmptyBlockRemoveAction(view, block).execute()
        }
    }
  }
}
