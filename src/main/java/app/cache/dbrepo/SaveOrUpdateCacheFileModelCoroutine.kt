/*
 * Maps one FileItem to a cache file model and saves or updates it through the shortcut DAO,
 * returning the DAO's id; errors propagate.
 */
package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

import mapper.FileModelMapper
import model.FileItem

class SaveOrUpdateCacheFileModelCoroutine(
    private val fileItem: FileItem,
    private val repo: DBDataRepo
) {
    suspend operator fun invoke(): Long {
        val model = FileModelMapper.toCacheFileModel(fileItem)
        return repo.shortCutDao.saveOrUpdateCacheFile(model)
    }
}
