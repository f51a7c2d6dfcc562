/*
 * Inserts blank pages into the document being organized off the main thread, then reports how many
 * pages were added. It reads the starting page count from the activity's adapter. It then asks the
 * shared PdfRepository core to insert the pages with an RGB fill and a size derived from
 * millimetres, and recounts the pages afterward. Whatever the outcome, the finally block clears
 * the activity's processing flag, cancels the passed job and dismisses the loading dialog.
 */
package all.documentreader.filereader.office.viewer.organize

import android.graphics.Rect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import pdfpage.ColorOption
import repository.PdfRepository

internal class InsertBlankPagesJob(
    private val activity: PDFOrganizeActivity,
    private val count: Int,
    private val deferred: Job,
    private val request: PdfRepository.BlankPageRequest
) {
    suspend fun run() {
        try {
            val startCount = activity.pageAdapter?.pages?.size ?: 0
            val inserted = withContext(Dispatchers.IO) {
                activity.viewModel
                val page = request.page
                val color = page.color
                // A custom option holds the packed color itself, while every other option holds an
                // id that is resolved through the activity.
                val colorValue = if (color == ColorOption.CUSTOM) {
                    color.value
                } else {
                    activity.getColor(color.value)
                }
                // Page size is given in millimetres; convert to points.
                val rect = Rect(
                    0,
                    0,
                    Math.round(page.size.millimetres.x * 72f / 25.4f),
                    Math.round(page.size.millimetres.y * 72f / 25.4f)
                )
                // The packed color is split into byte channels, so 0xFF3366 gives 255, 51 and 102.
                // The size is converted at 72 points per inch, so 210 mm becomes 595.
                val ok = PdfRepository.core?.insertBlankPages(
                    rect,
                    colorValue shr 16 and 0xff,
                    colorValue shr 8 and 0xff,
                    colorValue and 0xff,
                    count,
                    request.count,
                    request.mode,
                    page.style.id
                )
                ok?.takeIf { it }?.let {
                    PdfRepository.insertedPageCount = PdfRepository.insertedPageCount.plus(request.count)
                }
                PdfRepository.core?.countPagesInOrganize()
                ok == true
            }
            // A failed or skipped insert leaves out the recount and the result dialog, but the
            // finally block still runs.
            if (!inserted) return

            val endCount = withContext(Dispatchers.IO) {
                activity.viewModel
                PdfRepository.core?.countPages() ?: 0
            }
            // The count is clamped so that a shrinking page count reports zero added pages, never
            // a negative number.
            val added = (endCount - startCount).coerceAtLeast(0)
            PDFOrganizeActivity.showInsertedPages(activity, count, added)
        } finally {
            activity.isProcessing = false
            deferred.cancel(null)
            activity.loadingDialog?.cancel()
        }
    }
}
