/*
 * Inserts the files behind the given items at a page index through the shared PdfRepository core
 * on the IO dispatcher. When the core reports a positive page count, that count is added to the
 * repository's running total. The inserted-pages result is shown afterwards, and the finally block
 * resets the processing flag, cancels the passed job and dismisses the loading dialog.
 */
package all.documentreader.filereader.office.viewer.organize

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import model.Highlight
import repository.PdfRepository

internal class InsertFilesJob(
    private val activity: PDFOrganizeActivity,
    private val insertAt: Int,
    private val position: Int,
    private val deferred: Job,
    private val list: ArrayList<Highlight>
) {
    suspend fun run() {
        try {
            withContext(Dispatchers.IO) {
                activity.viewModel
                val paths = list.map { it.path }.toTypedArray()
                // An empty list returns early without calling the core.
                if (paths.isEmpty()) return@withContext false
                val ok = PdfRepository.core
                    ?.insertFiles(paths, insertAt)
                    ?.takeIf { it > 0 }
                if (ok != null && ok > 0) {
                    PdfRepository.insertedPageCount = PdfRepository.insertedPageCount.plus(ok)
                }
                PdfRepository.core?.countPagesInOrganize()
                ok != null && ok > 0
            }
            PDFOrganizeActivity.showInsertedPages(activity, insertAt, position)
        } finally {
            activity.isProcessing = false
            deferred.cancel(null)
            activity.loadingDialog?.cancel()
        }
    }
}
