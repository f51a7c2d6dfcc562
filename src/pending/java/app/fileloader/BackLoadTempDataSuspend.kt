/*
 * Adds a refreshable to the repository, then fetches favorites and loads page 5, logging any
 * throwable instead of propagating it.
 */
package app.fileloader

import app.errors.AppHelper
import timer.refresh.Refreshable

internal class BackLoadTempDataSuspend(
    private val file: Refreshable?,
    private val repo: BaseLoadFileRepo,
) {
    suspend fun execute() {
        try {
            // Skips null and already-present items, so the list holds no duplicates.
            if (file != null && !repo.fileItems.contains(file)) {
                repo.fileItems.add(file)
            }

            repo.fetchFavorites()
            repo.loadPage(5)

        } catch (t: Throwable) {
            AppHelper.logException("lfrbltd", t)
        }
    }
}
