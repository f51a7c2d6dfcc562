/*
 * Returns the cached file count straight from the shortcut DAO.
 */
package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

class GetCacheFileListCountCoroutine(
    private val repo: DBDataRepo
) {
    suspend operator fun invoke(): Int =
        repo.shortCutDao.cacheFileListCount
}
