/*
 * Loads every row from the cache-added DAO and converts each into a FileItem, copying size, pwd,
 * deletion time and original path.
 */
package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

import model.FileItem

class GetCacheRecycleBinListCoroutine(
    private val repo: DBDataRepo
) {
    suspend operator fun invoke(): List<FileItem> {
        val recycleBins = repo.cacheAddedDao.all

        return recycleBins.map { bin ->
            FileItem().apply {
                // The type is derived from the name, not read from the row.
                fileType = FileItem.getFileType(bin.fileName)
                modifiedTime = bin.modifiedTime
                fileName = bin.fileName
                filePath = bin.filePath
                fileLength = bin.fileLength
                size = bin.size
                pwd = bin.pwd
                deleteTime = bin.deleteTime
                originalPath = bin.originalPath
            }
        }
    }
}
