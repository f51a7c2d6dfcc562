/*
 * Clears the organize activity's view model on the IO dispatcher, so the suspending caller's
 * thread is not blocked.
 */
package all.documentreader.filereader.office.viewer.organize

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClearPagesTask(
    private val activity: PDFOrganizeActivity
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            activity.viewModel.clear()
        }
    }
}
