/*
 * Calls saveOrUpdateRead for an added-file model and stores the returned id on that same model,
 * logging any failure instead of throwing.
 */
package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

import app.errors.AppHelper
import model.AddedFileModel

class UpdateCacheAddedFileModelReadCoroutine(
    private val repo: DBDataRepo,
    private val addedFileModel: AddedFileModel
) {
    suspend operator fun invoke() {
        try {
            addedFileModel.id = repo.cacheAddedFileDao.saveOrUpdateRead(addedFileModel)
        } catch (e: Throwable) {
            AppHelper.logException("dbdrscafm", e)
        }
    }
}
