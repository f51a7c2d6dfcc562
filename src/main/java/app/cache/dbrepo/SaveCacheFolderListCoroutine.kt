package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

import model.CacheFolderModel

class SaveCacheFolderListCoroutine(
    private val repo: DBDataRepo,
    private val folders: ArrayList<CacheFolderModel>
) {
    /**
     * Errors are not caught here. The returned ids come only from the insert.
     */
    suspend operator fun invoke(): List<Long> {
        // Replace the stored list: clear the table first, then insert the new entries
        repo.savePageDao.deleteAllFolders()
        return repo.savePageDao.saveNewFolderList(folders)
    }
}
