/*
 * Undoes the last organize change through the shared PdfRepository core on the IO dispatcher,
 * recounts the organize pages and returns whether the undo succeeded, treating a missing core as
 * false.
 */
package all.documentreader.filereader.office.viewer.organize

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.PdfRepository

internal class UndoTask(
    private val activity: PDFOrganizeActivity
) {
    suspend fun run(): Boolean {
        val result = withContext(Dispatchers.IO) {
            activity.viewModel
            val undone = PdfRepository.core?.undo() ?: false
            PdfRepository.core?.countPagesInOrganize()
            undone
        }
        return result
    }
}
