/*
 * Builds the file lists the viewer shows by merging LoadFileRepo's cached files with the favorite
 * and recent records kept in DBDataRepo. Database records are only pulled in when
 * FileManagerRepo.hasPrefix accepts their path. Each function runs inside runCatching, so a
 * failure is logged through ErrorLogger and the caller gets whatever had been collected up to that
 * point instead of an exception. Both list builders finish by copying size and lastModified from
 * findTrackedEntry onto the first item whose type is 1.
 */
package all.documentreader.filereader.office.viewer.loadfile

import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import android.content.Context
import androidx.appcompat.app.b.DBDataRepo
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import java.io.File
import x0.FileItem

object LoadFileDataUtil {
    fun getFileList(context: Context, isClearSelect: Boolean = true): ArrayList<FileItem> {
        val result: ArrayList<FileItem> = ArrayList()
        runCatching {
            val cacheFiles: ArrayList<FileItem> =
                LoadFileRepo.getInstance(context).getCachedFiles()
            val favoriteFiles =
                ArrayList(DBDataRepo.getInstance(context).favoriteFileList)

            for (i in cacheFiles.indices) {
                val file = cacheFiles[i]
                if (file.isValid && file.isVisible) {
                    // When isClearSelect is true, isChecked is reset to false on the cached item
                    // objects themselves before they are returned.
                    if (isClearSelect) {
                        file.isChecked = false
                    }
                    result.add(file)
                }
            }

            for (favoriteFile in favoriteFiles) {
                // A path match against items already in result keeps a favorite from being added
                // twice in this pass.
                val existInFilesList = result.any { it.path == favoriteFile.filePath }
                if (!existInFilesList) {
                    // A favorite missing from the cache is added if the file exists on disk. If it
                    // does not exist, it is deleted from the database unless its path passes
                    // hasPrefix.
                    if (File(favoriteFile.filePath).exists()) {
                        result.add(favoriteFile.toFileItem())
                    } else if(!FileManagerRepo.getInstance(context).hasPrefix(favoriteFile.filePath)) {
                        // remove invalid favorite file
                        DBDataRepo.getInstance(context).removeFavoriteFile(favoriteFile.toFileItem())
                    }
                }
            }

            // The favorite list is read again here, after the deletions above, and only prefixed
            // entries are kept. These entries are appended without the path check used in the
            // first pass.
            val favoriteList = DBDataRepo.getInstance(context).favoriteFileList.filter {
                FileManagerRepo.getInstance(context).hasPrefix(it.filePath)
            }.map { it.toFileItem() }
            // look up the recent id of each favorite item
            favoriteList.forEach { item ->
                item.recentId = DBDataRepo.getInstance(context).getRecentFileId(item)
            }

            // the first PDF (the tracked sample file) takes size and date from FileManagerRepo
            val target = favoriteList.firstOrNull { it.type == 1 }
            // Nothing changes when no item is a PDF or findTrackedEntry returns null.
            target?.let { FileManagerRepo.getInstance(context).findTrackedEntry()?.apply {
                    target.size = this.size
                    target.lastModified = this.lastModified
                }
            }

            result.addAll(favoriteList)
        }.onFailure { e ->
            ErrorLogger.log(e, "lfdugffl")
        }
        // On failure this still returns the items gathered before the exception.
        return result
    }

    fun getRecentFiles(context: Context): ArrayList<FileItem> {
        val result: ArrayList<FileItem> = ArrayList()
        runCatching {
            val filesList = LoadFileRepo.getInstance(context).getCachedFiles()

            for (i in filesList.indices) {
                val file = filesList[i]
                if (file.isVisible) {
                    // keep only files with a recent record
                    if (file.recentId > 0) {
                        result.add(file)
                    }
                }
            }

            val recentFileList = DBDataRepo.getInstance(context).recentFileList.filter {
                FileManagerRepo.getInstance(context).hasPrefix(it.filePath)
            }.map { it.toFileItem() }

            // An empty list is returned early. Because runCatching is inline, this return exits
            // getRecentFiles and hands back only the cached matches.
            if (recentFileList.isEmpty()) {
                result.addAll(recentFileList)
                return result
            }
            // Every item is cleared first, so only items that match a favorite can become recent
            // again.
            recentFileList.forEach { it.setRecent(false) }

            // take the state from matching favorite records
            val favoriteList = DBDataRepo.getInstance(context).favoriteFileList.filter {
                FileManagerRepo.getInstance(context).hasPrefix(it.filePath)
            }
            for (item in favoriteList) {
                for (recentItem in recentFileList) {
                    if (item.filePath == recentItem.path) {
                        // For a favorite whose recentOpenTimestamp is 0, setRecent gets false and
                        // 0. Any positive timestamp marks the item recent with that value.
                        val recentId = item.recentOpenTimestamp
                        recentItem.setRecent(recentId > 0, recentId)
                    }
                }
            }
            // the first PDF (the tracked sample file) takes size and date from FileManagerRepo
            val target = recentFileList.firstOrNull { it.type == 1 }
            target?.let { FileManagerRepo.getInstance(context).findTrackedEntry()?.apply {
                    target.size = this.size
                    target.lastModified = this.lastModified
                }
            }

            result.addAll(recentFileList)
        }.onFailure { e ->
            ErrorLogger.log(e, "lfdugrfl")
        }
        return result
    }

    /**
     * If the database call throws, result stays null and an empty ArrayList is returned instead.
     */
    suspend fun getRecycleFileList(context: Context): List<FileItem> {
        var result: List<FileItem>? = null
        runCatching {
            result = DBDataRepo.getInstance(context).getCacheRecycleBinList()
        }.onFailure { e ->
            ErrorLogger.log(e, "lfdugrfl")
        }
        return result ?: ArrayList()
    }
}
