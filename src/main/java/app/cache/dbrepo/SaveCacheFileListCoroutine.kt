package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

import mapper.FileModelMapper
import model.FileItem

class SaveCacheFileListCoroutine(
    private val items: List<FileItem>,
    private val repo: DBDataRepo
) {
    /**
     * Returns the row ids from the insert. Exceptions reach the caller, unlike the helpers that
     * catch and log.
     */
    suspend operator fun invoke(): List<Long> {
        val models = items.map { FileModelMapper.toCacheFileModel(it) }
        // Replace the stored list: clear the table first, then insert the new entries
        repo.shortCutDao.deleteAllCacheFiles()
        return repo.shortCutDao.saveNewCacheFileList(models)
    }
}
