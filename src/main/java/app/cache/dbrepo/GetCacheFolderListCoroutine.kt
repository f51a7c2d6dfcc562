/*
 * Returns the stored cache folder list from the saved-page DAO without any mapping.
 */
package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

import model.CacheFolderModel

class GetCacheFolderListCoroutine(
    private val repo: DBDataRepo
) {
    suspend operator fun invoke(): List<CacheFolderModel> =
        repo.savePageDao.folderList
}
