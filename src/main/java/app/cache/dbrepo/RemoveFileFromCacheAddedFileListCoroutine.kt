/*
 * Deletes the given added-file model via the cache-added file DAO; exceptions are logged and
 * swallowed, so callers get no failure signal.
 */
package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

import app.errors.AppHelper
import model.AddedFileModel

class RemoveFileFromCacheAddedFileListCoroutine(
    private val repo: DBDataRepo,
    private val addedFileModel: AddedFileModel
) {
    suspend operator fun invoke() {
        try {
            repo.cacheAddedFileDao.delete(addedFileModel)
        } catch (e: Throwable) {
            AppHelper.logException("dbdrrfcafl", e)
        }
    }
}
