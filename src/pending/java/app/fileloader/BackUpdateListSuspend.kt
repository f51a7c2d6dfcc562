/*
 * Refreshes the favorite id and recent time of every non-null entry that reports needing an
 * update, then loads page 6.
 */
package app.fileloader

import androidx.appcompat.app.b.DBDataRepo
import app.errors.AppHelper
import loadfile.FileRepoState

class BackUpdateListSuspend(
    private val state: FileRepoState,
) {
    suspend fun execute() {
        try {
            // Holding the list's monitor keeps other code synchronized on it from changing the
            // list mid-iteration.
            synchronized(state.fileModelList) {
                for (item in state.fileModelList) {
                    if (item != null && item.needsUpdate()) {
                        item.favoriteId =
                            DBDataRepo.getInstance(state.context).findFavoriteFileId(item)
                        item.recentTime =
                            DBDataRepo.getInstance(state.context).getRecentFileId(item)
                    }
                }
            }
        } catch (t: Throwable) {
            AppHelper.logException("lfrobul", t)
        }

        // This call sits outside the try, so page 6 loads even if the refresh failed.
        state.loadPage(6)
    }
}
