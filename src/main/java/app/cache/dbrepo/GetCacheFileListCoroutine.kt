/*
 * Reads the cached file rows from the shortcut DAO and maps each to a FileItem, deriving the type
 * from the file name.
 */
package app.cache.dbrepo

import androidx.appcompat.app.b.DBDataRepo

import org.json.JSONObject
import model.FileItem

class GetCacheFileListCoroutine(
    private val repo: DBDataRepo
) {
    suspend operator fun invoke(): List<FileItem> {
        val cacheFiles = repo.shortCutDao.cacheFileList

        return cacheFiles.map { cfm ->
            FileItem().apply {
                fileType = FileItem.getFileType(cfm.fileName)
                modifiedTime = cfm.modifiedTimestamp
                fileName = cfm.fileName
                filePath = cfm.filePath
                fileLength = cfm.fileLength
                try {
                    // An empty bs1 skips parsing, so pwd keeps its default; a missing "pwd" key
                    // gives 0.
                    if (cfm.bs1.isNotEmpty()) {
                        pwd = JSONObject(cfm.bs1).optInt("pwd")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }
}
